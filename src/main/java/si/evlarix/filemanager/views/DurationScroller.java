/*
 * Scroller with deceleration whose startScroll always uses the duration given at construction, so
 * every scroll it drives takes the same time whatever duration the caller asks for.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    final FMPager pager;
    int duration;

    public DurationScroller(FMPager pager, Context context, int newInterval) {
        super(context, new DecelerateInterpolator());
        this.pager = pager;
        this.duration = newInterval;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
