/*
 * Base for the overview panels, which are LinearLayouts that start and reset their own animations.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class OverviewPanel extends LinearLayout {

    public OverviewPanel(Context context) {
        super(context);
    }

    public abstract void show();

    public abstract void hide();

}
