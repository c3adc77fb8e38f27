/*
 * Pager that moves a separately supplied view along x by the negative of each horizontal scroll
 * delta. For example, scrolling from 100 to 140 shifts that view 40 px left.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FMFolderPager extends FMPager {

    private View yellowView;


    public FMFolderPager(Context context) {
        super(context);
    }

    public FMFolderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // setYellow must be called before the first scroll, because yellowView is null until then;
        // vertical scroll changes are ignored.
        yellowView.setX(yellowView.getX() - (l - oldl));
    }

    public void setYellow(View yellowView) {
        this.yellowView = yellowView;
    }
}
