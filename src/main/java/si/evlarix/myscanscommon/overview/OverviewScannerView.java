/*
 * Draws a "before" image and reveals an "after" image over it, from the top down, as a progress
 * value goes from 0 to 1. An ObjectAnimator drives the progress, and a line in the stroke colour
 * marks the edge of the reveal. onLayout sizes and centres both drawables, and onDraw depends on
 * those bounds.
 */
package si.evlarix.myscanscommon.overview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import si.evlarix.myscanscommon.DrawableIds;

public class OverviewScannerView extends View {

    private Drawable beforeDrawable;
    private Drawable afterDrawable;

    private Paint strokePaint;

    private float progress;

    private ObjectAnimator anim;

    public OverviewScannerView(Context context) {
        super(context);
        initResources(context);
    }

    public OverviewScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public OverviewScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    private void initResources(Context context) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0xFFFFD21D);
        beforeDrawable = (getResources().getDrawable(DrawableIds.overview_filter_before));
        afterDrawable = (getResources().getDrawable(DrawableIds.overview_filter_after));

        progress = 0f;
    }

    public void startAnimation() {
        progress = 0f;
        // ObjectAnimator looks up setAnimationProgress by the property name "animationProgress",
        // so renaming that setter stops the animation from changing anything. Each call creates a
        // new animator, and resetAnimation cancels only the latest one.
        anim = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 1f);
        anim.setStartDelay(500);
        anim.setDuration(2000);
        // After a 500 ms delay, progress runs to 1 over 2000 ms and slows towards the end.
        anim.setInterpolator(new DecelerateInterpolator(2));
        anim.start();
    }

    public void resetAnimation() {
        if (anim != null)
            anim.cancel();
        // Progress 0 gives a clip of zero height and no scan line, so only the before image shows.
        setAnimationProgress(0f);
    }

    public void setAnimationProgress(float p) {
        progress = p;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Both images are 60% of the view's width, keep the before image's aspect ratio and are
        // centred. For example, a view 1000×800 with a 400×300 drawable gives 600×450 bounds,
        // offset by (200, 175).
        float width = this.getWidth() * 0.6f;
        float aspectRatio = ((float)beforeDrawable.getIntrinsicWidth())/beforeDrawable.getIntrinsicHeight();

        Rect bounds = new Rect();
        bounds.set(0, 0, (int) width, (int) (width / aspectRatio));
        bounds.offset((this.getWidth() - bounds.width()) / 2, (this.getHeight() - bounds.height()) / 2);
        beforeDrawable.setBounds(bounds);
        afterDrawable.setBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        beforeDrawable.draw(canvas);

        int st = canvas.saveLayer(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight(), null, 6);

        Rect bounds = afterDrawable.getBounds();

        // the filtered image is revealed from the top down to the scan line
        float top = bounds.height() * progress + bounds.top;

        canvas.clipRect(bounds.left, bounds.top, bounds.right, top);

        afterDrawable.draw(canvas);

        canvas.restoreToCount(st);

        // The line appears only while the reveal is under way, so it is hidden both at rest and
        // when finished.
        if (progress<1f && progress>0f) {
            strokePaint.setStrokeWidth(0.005f * bounds.height());
            canvas.drawLine(bounds.left, top, bounds.right, top, strokePaint);
        }
    }

}
