/*
 * Applies one visibility value (VISIBLE, INVISIBLE or GONE) to every view passed in.
 */
package si.evlarix.filemanager.utils;

import android.view.View;

public class ViewVisibility {
    public static void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
