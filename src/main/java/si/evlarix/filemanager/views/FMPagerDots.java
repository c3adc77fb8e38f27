/*
 * A row of dot images, one per page, with the active dot opaque and the rest faded to 0.3 alpha.
 * addDots rebuilds the row. updateDots rebuilds it only when the page count changed and otherwise
 * just moves the highlight.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import si.evlarix.filemanager.DrawableRes;

/**
 * One dot per page of the file pager, the current one fully drawn.
 */
public class FMPagerDots extends LinearLayout {

    public FMPagerDots(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public FMPagerDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void addDots(int count, int active) {
        removeAllViews();
        // Each dot is 8 dp square, with half that as its side margins: 16 px and 8 px on a screen
        // of density 2.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(DrawableRes.fm_page_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setActivePage(active);
    }

    public void updateDots(int count, int active) {
        if (count != getChildCount()) {
            addDots(count, active);
        } else {
            setActivePage(active);
        }
    }

    public void setActivePage(int active) {
        for (int i = 0; i < getChildCount(); i++) {
            // An active index outside the range leaves every dot faded.
            getChildAt(i).setAlpha(i == active ? 1f : 0.3f);
        }
    }
}
