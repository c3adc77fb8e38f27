/*
 * Turns a colour resource id into its packed ARGB int through ContextCompat.
 */
package utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class DimensionUtils {

    public static int resolveColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
