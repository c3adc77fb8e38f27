/*
 * Hosts a horizontal page list set up for reordering and draws a thumbnail frame at the list's
 * focused item. init builds and configures the list once, and onLayout stretches it across the
 * whole view because offset is zero. onDraw sizes the frame from the list's item dimensions and
 * places it at the focused item's screen x, centred vertically in the list.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ScaleMode;
import si.evlarix.res.DrawableIds;

public class PageOrderer extends FrameLayout {

    private final float offset = 0f;

    private DocumentHorizontalList list;
    private Drawable frameDrawable;

    public PageOrderer(Context context) {
        super(context);
        init(context);
    }

    public PageOrderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageOrderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The list items are 80% of the list height and react to long presses. Bitmaps fill the full
     * item area, focus is not taken from the scroller, and empty items show the thumbnail
     * background.
     */
    private void init(Context context) {
        setBackgroundResource(DrawableIds.page_order_bar_bg);

        list = new DocumentHorizontalList(getContext());
        list.setItemHeightPercents(0.8f);
        list.setInteractOnLongPress(true);
        list.setBitmapFitType(ScaleMode.FULL_AREA);
        list.setGetItemFocusFromScroller(false);
        list.setPdfImageBackgroundDrawable(DrawableIds.scanner_empty_thumbnail);
        addView(list);
        frameDrawable = context.getResources().getDrawable(DrawableIds.page_orderer_thumbnail_frame);
    }

    public DocumentHorizontalList getList() {
        return list;
    }


    public void setFocusedItem(int position) {
        // Invalidating makes onDraw redraw the frame at the new focus position.
        list.setFocusedItem(position);
        postInvalidate();
    }

    public void scrollToItem(int position) {
        list.removeItemAt(position,true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float frW = (list.getItemsWidth() / list.getItemsHeight()) * list.getItemsHeight();
        float frH = list.getItemsHeight();
        float sx = list.getFocusedItemPositionOnScreen();
        // Centres the frame vertically within the list's area.
        float sy = list.getY() + (list.getHeight() - frH) / 2;
        frameDrawable.setBounds((int) sx, (int) sy, (int) (sx + frW), (int) (sy + frH));
        frameDrawable.draw(canvas);
        if (AppFlags.debugFlag)
            System.out.println("Frame position " + sx + " " + list.getFocusedItemPosition());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With offset at zero the list spans the full height; a larger offset would move its top
        // down by that fraction of the view's height.
        list.layout(0, (int) (getHeight() * offset), getWidth(), getHeight());
        if (AppFlags.debugFlag)
            System.out.println("Orderer onLayout " + getWidth() + " " + getHeight() + " " + list.getChildCount() + " " + list.getItemsCount());
    }
}
