/*
 * Translucent red rectangle that grows from its left edge to full width as its progress goes from
 * 0 to 1. ObjectAnimator drives the "animationProgress" property via reflection through
 * setAnimationProgress, and the host view redraws while isAnimating returns true.
 */
package si.evlarix.myscanscommon.overview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class OverviewRectItem {
    private float progress = 0;
    private Rect bounds;
    private Paint paint;

    private ObjectAnimator animator;
    boolean animating;

    public OverviewRectItem() {
        bounds = new Rect();
        paint = new Paint();
        // ARGB colour: alpha 0x77 makes the red roughly half transparent, so content underneath
        // stays visible.
        paint.setColor(0x77FF0000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public boolean isAnimating() {
        return animating || animator != null && animator.isRunning();
    }

    public void startAnimation(long delay, long duration) {
        animating = true;
        progress = 0;
        // The property name resolves by reflection to setAnimationProgress; renaming that setter
        // breaks the animation.
        animator = ObjectAnimator.ofFloat(OverviewRectItem.this, "animationProgress", 0, 1);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void resetAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancel leaves progress wherever it stopped, so it is set back to 0 and the bar draws
        // empty.
        progress = 0;
    }

    public void setAnimationProgress(float progress) {
        this.progress = progress;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Only the right edge moves. With left 100, width 400 and progress 0.25, the rectangle
        // ends at x = 200.
        canvas.drawRect(bounds.left, bounds.top, bounds.left + progress * bounds.width(), bounds.bottom, paint);
        canvas.restore();
    }
}
