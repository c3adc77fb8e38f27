/*
 * Draws one drawable centred on a movable point with a rotation, and animates that point and
 * rotation between start and end values set through the range setters. With two drawables, it
 * shows the start one while animating and switches to the end one when the animation ends or is
 * cancelled. ObjectAnimator finds setTranslationX, setTranslationY and setRotation by property
 * name via reflection, so renaming those setters breaks the animation. The item never requests
 * redraws itself; its host view must keep invalidating while isAnimating returns true.
 */
package si.evlarix.myscanscommon.overview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class OverviewDrawableItem {
    Drawable currentDrawable;
    /**
     * Both stay null when the single-drawable constructor is used; every swap checks that both are
     * set.
     */
    Drawable startDrawable;
    Drawable endDrawable;

    private float translationX;
    private float translationY;
    private float rotation;

    private float startTranslationX;
    private float endTranslationX;

    private float startTranslationY;
    private float endTranslationY;

    private float startRotation;
    private float endRotation;

    private AnimatorSet animatorSet;

    /**
     * Set when an animation starts and cleared by its listener on end or cancel; isAnimating also
     * checks the set's running state.
     */
    boolean animating;

    public OverviewDrawableItem(Drawable startDrawable, Drawable endDrawable) {
        this.startDrawable = startDrawable;
        this.endDrawable = endDrawable;
        this.currentDrawable = startDrawable;
    }

    public OverviewDrawableItem(Drawable drawable) {
        this.currentDrawable = drawable;
    }

    public void setWidth(float width) {
        // Height follows the intrinsic aspect ratio: a 400×500 drawable at width 700 gets 700×875
        // bounds. The origin stays at 0,0 because draw positions the drawable by translation.
        float aspectRatio = (float) currentDrawable.getIntrinsicWidth() / currentDrawable.getIntrinsicHeight();
        float height = width / aspectRatio;
        Rect bounds = new Rect();
        bounds.set(0, 0, (int) width, (int) (height));

        currentDrawable.setBounds(bounds);
        if (endDrawable != null) {
            endDrawable.setBounds(bounds);
        }
        if (startDrawable != null) {
            startDrawable.setBounds(bounds);
        }
    }

    public void setScale(float scale) {
        Rect bf = currentDrawable.getBounds();
        // Size comes from currentDrawable's intrinsic size only: 400×500 at scale 0.75 gives
        // 300×375, and the start and end drawables get those same bounds.
        bf.set(0, 0, (int) (currentDrawable.getIntrinsicWidth() * scale), (int) (currentDrawable.getIntrinsicHeight() * scale));
        currentDrawable.setBounds(bf);
        if (endDrawable != null) {
            endDrawable.setBounds(bf);
        }
        if (startDrawable != null) {
            startDrawable.setBounds(bf);
        }
    }

    public float getScale() {
        Rect bf = currentDrawable.getBounds();
        // Inverse of setScale, subject to integer truncation of the bounds: 300 px over a 400 px
        // intrinsic width reads back as 0.75.
        return (float) bf.width() / currentDrawable.getIntrinsicWidth();
    }

    public float getWidth() {
        // Reads the current bounds, so it is 0 until setWidth or setScale has run.
        float width = currentDrawable.getBounds().width();
        return width;
    }

    public float getHeight() {
        float height = currentDrawable.getBounds().height();
        return height;
    }

    public boolean isAnimating() {
        // && binds tighter than ||, so a null set leaves only the animating flag to decide.
        return animating || animatorSet != null && animatorSet.isRunning();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    /**
     * Also moves the item to its start at once, so it is drawn at the start position before any
     * animation runs.
     */
    public void setXRange(float startX, float endX) {
        setTranslationX(startX);
        startTranslationX = startX;
        endTranslationX = endX;
    }

    public void setYRange(float startY, float endY) {
        setTranslationY(startY);
        startTranslationY = startY;
        endTranslationY = endY;
    }

    public void setRotationRange(float startRotation, float endRotation) {
        setRotation(startRotation);
        this.startRotation = startRotation;
        this.endRotation = endRotation;
    }

    public void resetToStart() {
        if (animatorSet != null) {
            // Cancel runs before the swap below, so the cancel listener's switch to the end
            // drawable is overwritten by the start drawable.
            animatorSet.cancel();
        }
        if (startDrawable != null && endDrawable != null) {
            currentDrawable = startDrawable;
        }
        setTranslationX(startTranslationX);
        setTranslationY(startTranslationY);
        setRotation(startRotation);
    }

    public void startAnimation(long delay, long duration) {
        startAnimationWithOptions(delay, duration, false, false);
    }

    public void startAnimationWithOptions(long delay, long duration, boolean delayRotation, boolean showAfter) {
        animating = true;
        if (startDrawable != null && endDrawable != null) {
            currentDrawable = startDrawable;
        }

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(delay);

        // Start and end values are read here, so the range setters must have run before this call.
        ObjectAnimator moveXAnimation = ObjectAnimator.ofFloat(OverviewDrawableItem.this, "translationX", startTranslationX, endTranslationX);
        moveXAnimation.setDuration(duration);

        ObjectAnimator moveYAnimation = ObjectAnimator.ofFloat(OverviewDrawableItem.this, "translationY", startTranslationY, endTranslationY);
        moveYAnimation.setDuration(duration);

        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(OverviewDrawableItem.this, "rotation", startRotation, endRotation);
        if (!delayRotation) {
            rotateAnimation.setDuration(duration);
        } else {
            // With delayed rotation the rotation lasts half the move time, e.g. 400 ms after an
            // 800 ms move.
            rotateAnimation.setDuration(duration / 2);
        }
        if (!delayRotation) {
            if (!showAfter) {
                animatorSet.playTogether(moveXAnimation, moveYAnimation, rotateAnimation);
            } else {
                // has no target; it only keeps the set running a little longer
                ValueAnimator fadeAnimation = ValueAnimator.ofFloat(0, 1);
                fadeAnimation.setDuration(200);

                // Move and rotation end together at duration, and the 200 ms tail runs after them.
                // With 800 ms, onAnimationEnd and the drawable swap come at 1000 ms after the
                // start delay.
                animatorSet.play(moveXAnimation).with(moveYAnimation).with(rotateAnimation).before(fadeAnimation);
            }
        } else {
            if (!showAfter) {
                animatorSet.play(moveXAnimation).with(moveYAnimation).before(rotateAnimation);
            } else {
                ValueAnimator fadeAnimation = ValueAnimator.ofFloat(0, 1);
                fadeAnimation.setDuration(rotateAnimation.getDuration() + 200);

                // Both before calls are relative to the move, so rotation and tail start together
                // when the move ends. With 800 ms: move 0–800, rotation 800–1200, tail 800–1400,
                // so the swap comes at 1400 ms.
                animatorSet.play(moveXAnimation).with(moveYAnimation).before(rotateAnimation).before(fadeAnimation);
            }
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (startDrawable != null && endDrawable != null) {
                    currentDrawable = endDrawable;
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation also leaves the end drawable showing.
                if (startDrawable != null && endDrawable != null) {
                    currentDrawable = endDrawable;
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Shifts the origin by half the size so the drawable's centre lands on the translation. A
        // 300×375 drawable at (500, 750) is drawn from (350, 562.5), and rotation pivots on its
        // own centre.
        canvas.translate(translationX - currentDrawable.getBounds().width() / 2.0f, translationY - currentDrawable.getBounds().height() / 2.0f);
        canvas.rotate(rotation, currentDrawable.getBounds().width() / 2.0f, currentDrawable.getBounds().height() / 2.0f);

        // Drawing the bitmap directly scales it into the bounds. A BitmapDrawable whose bitmap is
        // null falls back to the drawable's own draw.
        if (currentDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            if (bitmap != null) //sometimes it is null
                canvas.drawBitmap(bitmap, null, currentDrawable.getBounds(), null);
            else currentDrawable.draw(canvas);
        } else currentDrawable.draw(canvas);
        // Restores the canvas so translation and rotation do not pile up onto the next item drawn.
        canvas.restore();
    }
}
