/*
 * Custom view that animates two translucent bars and two images over a contract picture. The bars
 * fill left to right at fixed spots on the contract, then a signature and a stamp fly in from the
 * right edge and settle on it. onLayout sizes the contract to 60% of the view width, centres it,
 * and places the bars and the images' targets at fixed fractions of its bounds; startAnimation
 * reads those positions, so layout has to happen first. onDraw paints the contract, then the
 * images, then the bars on top, and keeps invalidating while any item reports it is animating.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import si.evlarix.myscanscommon.DrawableIds;

public class OverviewAnnotationsView extends View {
  /**
   * Index 0 is the signature and index 1 the stamp. onLayout and startAnimation address items by
   * index, so the add order in init matters.
   */
  private ArrayList<OverviewDrawableItem> drawableItems;
  private ArrayList<OverviewRectItem> rectItems;
  private Drawable contractDrawable;

  public OverviewAnnotationsView(Context context) {
    super(context);
    init(context);
  }

  public OverviewAnnotationsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public OverviewAnnotationsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Called by every constructor; both lists must be filled before onLayout, which reads fixed
   * indices.
   */
  public void init(Context context) {
    drawableItems = new ArrayList<OverviewDrawableItem>();
    rectItems = new ArrayList<OverviewRectItem>();

    contractDrawable = getResources().getDrawable(DrawableIds.overview_annot_contract);

    Drawable signatureHandles = getResources().getDrawable(DrawableIds.overview_annot_signature_handles);
    Drawable signature = getResources().getDrawable(DrawableIds.overview_annot_signature);
    OverviewDrawableItem signatureItem = new OverviewDrawableItem(signatureHandles, signature);
    drawableItems.add(signatureItem);

    Drawable stamp_handles = getResources().getDrawable(DrawableIds.overview_annot_stamp_handles);
    Drawable stamp = getResources().getDrawable(DrawableIds.overview_annot_stamp);
    OverviewDrawableItem stampItem = new OverviewDrawableItem(stamp_handles, stamp);
    drawableItems.add(stampItem);

    OverviewRectItem textItem = new OverviewRectItem();
    rectItems.add(textItem);

    OverviewRectItem textItem2 = new OverviewRectItem();
    rectItems.add(textItem2);
  }

  public void startAnimation() {
    long addDelay = 0;

    // Delays accumulate: the bars start at 0 and 700 ms, the signature at 1400 ms and the stamp at
    // 2500 ms. Each bar lasts 600 ms, so the second starts 100 ms after the first is full.
    rectItems.get(0).startAnimation(addDelay += 0, 600);
    rectItems.get(1).startAnimation(addDelay += 700, 600);

    drawableItems.get(0).startAnimationWithOptions(addDelay += 700, 800, false, true);
    // The stamp uses delayed rotation: it moves for 800 ms, then rotates for 400 ms.
    drawableItems.get(1).startAnimationWithOptions(addDelay += 1100, 800, true, true);
    // postInvalidate may be called from any thread; the first redraw starts the invalidate loop in
    // onDraw.
    postInvalidate();
  }

  public void resetAnimation() {
    for (int i = 0; i < drawableItems.size(); i++) {
      OverviewDrawableItem item = drawableItems.get(i);
      item.resetToStart();
    }
    for (int i = 0; i < rectItems.size(); i++) {
      OverviewRectItem item = rectItems.get(i);
      item.resetAnimation();
    }
    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Example: a 1000×1500 view and an 800×1000 contract give aspect 0.8 and bounds of 600×750.
    // The offset then places its top-left at (200, 375).
    float contractWidth = getWidth() * 0.6f;
    float aspectRatio = (float) contractDrawable.getIntrinsicWidth() / contractDrawable.getIntrinsicHeight();
    Rect bounds = new Rect();
    bounds.set(0, 0, (int) contractWidth, (int) (contractWidth / aspectRatio));

    //contract should be centered
    bounds.offset((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
    contractDrawable.setBounds(bounds);

    // In that example the scale is 600/800 = 0.75. Signature and stamp get the same factor, so
    // they keep their size relative to the contract at any view size.
    float scale = (float) bounds.width() / contractDrawable.getIntrinsicWidth();
    for (int i = 0; i < drawableItems.size(); i++) {
      OverviewDrawableItem item = drawableItems.get(i);
      item.setScale(scale);
    }
    OverviewDrawableItem item = drawableItems.get(1);
    // Overrides the loop's value for the stamp only, making it 1.3 times larger than its
    // contract-relative size.
    item.setScale(scale * 1.3f);

    OverviewRectItem ritem = rectItems.get(0);
    // Bar corners are fixed fractions of the contract's width and height, so the bars follow the
    // contract when it is resized.
    ritem.setBounds((int) (bounds.left + 0.32302406f * bounds.width()), (int) (bounds.top + 0.21005677f * bounds.height()),
        (int) (bounds.left + 0.812142f * bounds.width()), (int) (bounds.top + 0.24006489f * bounds.height()));

    ritem = rectItems.get(1);
    ritem.setBounds((int) (bounds.left + 0.4879725f * bounds.width()), (int) (bounds.top + 0.52554744f * bounds.height()),
        (int) (bounds.left + 0.8705613f * bounds.width()), (int) (bounds.top + 0.5433901f * bounds.height()));

    OverviewDrawableItem item2 = drawableItems.get(0);
    // Items are drawn centred on their translation. A start x of view width plus item width puts
    // the whole image off the right edge, which needs setScale above to have sized it already.
    item2.setXRange(getWidth() + item2.getWidth(), bounds.left + 0.77434134f * bounds.width());
    item2.setYRange(getHeight() * 0.5f, bounds.top + 0.76642334f * bounds.height());

    OverviewDrawableItem item3 = drawableItems.get(1);
    item3.setXRange(getWidth() + item3.getWidth(), bounds.left + 0.6643757f * bounds.width());
    item3.setYRange(getHeight() * 0.7f, bounds.top + 0.81103003f * bounds.height());
    // Only the stamp gets a rotation range; the signature keeps the default 0 to 0.
    item3.setRotationRange(0, 40);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    contractDrawable.draw(canvas);

    for (int i = 0; i < drawableItems.size(); i++) {
      OverviewDrawableItem item = drawableItems.get(i);
      item.draw(canvas);
    }
    for (int i = 0; i < rectItems.size(); i++) {
      OverviewRectItem item = rectItems.get(i);
      item.draw(canvas);
    }

    // Each frame schedules another only while some item still animates; the break keeps it to one
    // invalidate per list per frame.
    for (int i = 0; i < drawableItems.size(); i++) {
      OverviewDrawableItem item = drawableItems.get(i);
      if (item.isAnimating()) {
        invalidate();
        break;
      }
    }
    for (int i = 0; i < rectItems.size(); i++) {
      OverviewRectItem item = rectItems.get(i);
      if (item.isAnimating()) {
        invalidate();
        break;
      }
    }
  }
}
