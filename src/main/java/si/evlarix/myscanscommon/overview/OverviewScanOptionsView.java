/*
 * View that animates five document images flying in from the view's edges and turning upright (end
 * rotation 0) into a cluster around the centre. onLayout sizes the first image to 70% of the view
 * width, scales the others by the same factor, and then sets each item's start and end position
 * and rotation. startAnimation staggers the items. onDraw draws them in list order, so later items
 * cover earlier ones, and keeps invalidating while any item animates.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import si.evlarix.myscanscommon.DrawableIds;

public class OverviewScanOptionsView extends View {
    /**
     * Fixed order of contract, warranty, recipe, passport and ticket; onLayout and startAnimation
     * address them by index.
     */
    private ArrayList<OverviewDrawableItem> items;

    public OverviewScanOptionsView(Context context) {
        super(context);
        init(context);
    }

    public OverviewScanOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverviewScanOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        items = new ArrayList<OverviewDrawableItem>();
        Drawable contract = getResources().getDrawable(DrawableIds.overview_contract);
        OverviewDrawableItem contractItem = new OverviewDrawableItem(contract);
        items.add(contractItem);

        Drawable warranty = getResources().getDrawable(DrawableIds.overview_warranty);
        OverviewDrawableItem warrantyItem = new OverviewDrawableItem(warranty);
        items.add(warrantyItem);

        Drawable recipe = getResources().getDrawable(DrawableIds.overview_recipe);
        OverviewDrawableItem recipeItem = new OverviewDrawableItem(recipe);
        items.add(recipeItem);

        Drawable passport = getResources().getDrawable(DrawableIds.overview_passport);
        OverviewDrawableItem passportItem = new OverviewDrawableItem(passport);
        items.add(passportItem);

        Drawable ticket = getResources().getDrawable(DrawableIds.overview_ticket);
        OverviewDrawableItem ticketItem = new OverviewDrawableItem(ticket);
        items.add(ticketItem);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        OverviewDrawableItem item = items.get(0);
        item.setWidth(getWidth() * 0.7f);
        // The others reuse this factor, so all images keep their intrinsic sizes relative to each
        // other.
        float scale = item.getScale();
        item.setXRange(-100, 400);
        item.setYRange(-100, 600);
        item.setRotationRange(0, 180);

        // Scaling has to come before the ranges below, because those read each item's getWidth and
        // getHeight from its bounds.
        for (int i = 1; i < items.size(); i++) {
            OverviewDrawableItem otherItem = items.get(i);
            otherItem.setScale(scale);
        }

        OverviewDrawableItem i1 = items.get(0);
        // For a 1000 px view and a 700 px wide item, the centre starts at x = −700, fully off the
        // left edge, and ends at 500 − 70 = 430.
        i1.setXRange(0 - i1.getWidth(), getWidth() / 2.0f - i1.getWidth() * 0.1f);
        i1.setYRange(getHeight() / 2.0f, getHeight() / 2.0f);
        i1.setRotationRange(-30, 0);

        OverviewDrawableItem i2 = items.get(1);
        i2.setXRange(getWidth() / 2, getWidth() / 2.0f);
        // Drops straight down from above the top edge to the vertical centre, while x stays at
        // mid-width.
        i2.setYRange(0 - i2.getHeight(), getHeight() / 2.0f);
        i2.setRotationRange(20, 0);

        OverviewDrawableItem i3 = items.get(2);
        i3.setXRange(getWidth() + i3.getWidth(), getWidth() / 2.0f + i3.getWidth() * 0.5f);
        i3.setYRange(0 - i3.getHeight(), getHeight() / 2.0f + i3.getHeight() * 0.1f);
        i3.setRotationRange(40, 0);

        OverviewDrawableItem i4 = items.get(3);
        i4.setXRange(0 - i4.getWidth(), getWidth() / 2.0f - i4.getWidth() * 0.5f);
        // Rises slightly: its centre starts 0.9 of its height below mid-height and ends 0.5 below.
        i4.setYRange(getHeight() / 2.0f + i4.getHeight() * 0.9f, getHeight() / 2.0f + i4.getHeight() * 0.5f);
        i4.setRotationRange(-40, 0);

        OverviewDrawableItem i5 = items.get(4);
        i5.setXRange(getWidth() + i5.getWidth(), getWidth() / 2.0f + i5.getWidth() * 0.25f);
        i5.setYRange(getHeight() / 2.0f + i5.getHeight() * 0.9f, getHeight() / 2.0f + i5.getHeight() * 0.7f);
        i5.setRotationRange(40, 0);

        for (int i = 0; i < items.size(); i++) {
        }
    }

    public void startAnimation() {
        long addDelay = 0;
        // Start delays add up to 0, 400, 800, 1400 and 1600 ms. With the durations given, the last
        // item lands at 2100 ms.
        items.get(0).startAnimation(addDelay += 0, 800);
        items.get(1).startAnimation(addDelay += 400, 800);
        items.get(2).startAnimation(addDelay += 400, 800);
        items.get(3).startAnimation(addDelay += 600, 500);
        items.get(4).startAnimation(addDelay += 200, 500);
        // Starts the redraw loop in onDraw; postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void resetAnimation() {
        for (int i = 0; i < items.size(); i++) {
            OverviewDrawableItem item = items.get(i);
            // Each item cancels its animation and returns to its start position and rotation.
            item.resetToStart();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < items.size(); i++) {
            OverviewDrawableItem item = items.get(i);
            item.draw(canvas);
        }
        // Each frame schedules the next only while some item is still animating; the break keeps
        // it to one invalidate per frame.
        for (int i = 0; i < items.size(); i++) {
            OverviewDrawableItem item = items.get(i);
            if (item.isAnimating()) {
                invalidate();
                break;
            }
        }
    }
}
