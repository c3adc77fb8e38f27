package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that does not page by swiping in edit mode, where a swipe drags items, and reports its
 * scroll to a listener.
 */
public class FMPager extends ViewPager {

    public interface OnPagerScrollListener {
        /**
         * positionOffset is the share of the next page shown, in percent.
         */
        void onScrollChanged(int position, int positionOffset, int positionOffsetPixels);
    }

    private OnPagerScrollListener scrollListener;
    private boolean inEditMode;

    public FMPager(Context context) {
        super(context);
    }

    public FMPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPagerScrollListener(OnPagerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (scrollListener != null) {
            // The offset, from 0 to 1, is truncated to whole percent, so 0.257 gives 25.
            scrollListener.onScrollChanged(position, (int) (offset * 100), offsetPixels);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In edit mode the pager neither intercepts nor consumes touches. Moves then reach the
        // items and FMMainView, which drags them, and the pager never pages.
        return !inEditMode && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !inEditMode && super.onTouchEvent(event);
    }
}
