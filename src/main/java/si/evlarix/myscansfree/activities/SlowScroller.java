/*
 * Scroller that ignores any requested duration and animates every scroll over a fixed 700 ms;
 * PurchaseProVersionActivity installs it into its ViewPager to slow page changes. Both startScroll
 * overloads use that duration.
 */
package si.evlarix.myscansfree.activities;

import android.content.Context;
import android.widget.Scroller;

public class SlowScroller extends Scroller {
    final PurchaseProVersionActivity activity;
    private int duration;
    public SlowScroller(
            PurchaseProVersionActivity activity,
            Context context) {
        super(context);
        this.activity = activity;
        duration = 700;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
