/*
 * Base for overview pages: a LinearLayout whose host tells it when it is shown and hidden.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class OverviewPage extends LinearLayout {
    public OverviewPage(Context context) {
        super(context);
    }

    public abstract void onShow();

    public abstract void onHide();
}
