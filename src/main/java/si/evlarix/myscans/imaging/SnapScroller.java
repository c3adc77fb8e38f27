/*
 * Models a one-dimensional scroll offset that the caller advances by calling update each frame
 * until it returns false. update moves the position in the first active of three modes: a
 * constant-velocity fling clamped to the range, a timed decelerating animation toward endPosition,
 * or a fixed-speed approach to target. With a positive item spacing, animation ends snap to item
 * multiples. When a listener is set, each update reports a changed centre index. Until setRange
 * runs, both bounds are 0, so clamping pins the offset to 0.
 */
package si.evlarix.myscans.imaging;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SnapScroller {

    private float minPosition;
    private float maxPosition;
    private float tolerance;

    private float position;
    private float target;
    /**
     * Units per second in the approach mode; update multiplies it by the elapsed seconds.
     */
    private float speed;
    private final float defaultSpeed = 3000;

    private boolean snapEnabled = false;
    private float itemSpacing;

    private boolean animating = false;
    private float startPosition;
    private float endPosition;
    private float remaining;
    private float duration;

    private Interpolator interpolator = new DecelerateInterpolator();
    private long lastTime;

    private float viewSize;

    private boolean flinging = false;
    private final float flingSpeed = 300f;
    private float velocity = flingSpeed;

    /**
     * Starts at -1, so the first update normally reports the current index.
     */
    private int lastIndex = -1;

    private IndexListener listener;

    public SnapScroller() {
        speed = defaultSpeed;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setRange(float minPosition, float maxPosition, float tolerance, float viewSize) {
        this.minPosition = minPosition;
        // Highest offset at which the view still fits: content of 1000 with a view of 400 gives
        // 600, and content shorter than the view gives 0.
        this.maxPosition = maxPosition - viewSize;
        if (this.maxPosition < 0) {
            this.maxPosition = 0;
        }
        this.tolerance = tolerance;
        this.viewSize = viewSize;
        clamp();
    }

    public void clamp() {
        // Tests target, not position, and eases back over a quarter second.
        if (target < minPosition) {
            animateTo(minPosition, 1 / 4f);
        }
        else if (target > maxPosition) {
            animateTo(maxPosition, 1 / 4f);
        }
    }

    public float clampValue(float val) {
        if (val < minPosition) {
            val = minPosition;
        }
        else if (val > maxPosition) {
            val = maxPosition;
        }
        return val;
    }

    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
        if (this.itemSpacing > 0) {
            snapEnabled = true;
        }
        else {
            snapEnabled = false;
        }
    }

    public int getIndex() {
        return toIndex(position, true);
    }

    public int getCenterIndex() {
        return toIndex(position + viewSize / 2, false);
    }

    private int getVisibleCount() {
        // Counts the items from the left edge to the view centre. With spacing 100 and a view of
        // 400 this gives 2, so scrollToItem(5) aims at toPosition(3) = 300 and item 5, at 500,
        // sits mid-view.
        return toIndex(viewSize / 2, false) - toIndex(0, true);
    }

    /**
     * Rounds to the nearest item, halves up: with spacing 100, 149 gives 1 and 150 gives 2.
     * Without a spacing it returns Integer.MIN_VALUE, which callers check for. With clamp, a
     * maxPosition of 620 turns 7 into 6.
     */
    public int toIndex(float position, boolean clamp) {
        int idx = Integer.MIN_VALUE;
        if (itemSpacing <= 0) {
            // without a spacing there is no item index
        }
        else {
            idx = Math.round(position / itemSpacing);
            if (clamp) {
                if (idx < 0) {
                    idx = 0;
                }
                else if (idx > maxPosition / itemSpacing) {
                    idx = Math.round(maxPosition / itemSpacing);
                }
            }
        }
        return idx;
    }

    public float toPosition(int idx) {
        final float pos = idx * itemSpacing;
        return pos;

    }

    public void snapToItem() {
        if (!isSnapEnabled()) {
            return;
        }

        int idx = getIndex();
        if (idx != Integer.MIN_VALUE) {
            animateTo(idx * itemSpacing, .25f);
        }
    }

    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    public float getPosition() {
        return position;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void scrollBy(float delta) {
        setTargetSpeed(target + delta, defaultSpeed);
    }

    public void setTargetSpeed(float val, float speed) {
        stop();
        this.target = val;
        this.speed = speed;
    }

    public void animateTo(float pos, float duration) {
        stopFling();
        if ((pos == position) && (pos == target)) {
            return;
        }
        lastTime = System.currentTimeMillis();
        animating = true;
        startPosition = position;
        if (isSnapEnabled()) {
            final int idx = toIndex(pos, false);
            if (idx != Integer.MIN_VALUE) {
                final float snapped = toPosition(idx);
                // A snap past the end is replaced by maxPosition so the end stays reachable: with
                // spacing 100 and max 660, pos 655 rounds to item 7 at 700 and becomes 660.
                pos = (snapped > maxPosition && pos <= maxPosition) ? maxPosition : snapped;
            }
        }
        endPosition = pos;
        this.duration = duration;
        remaining = this.duration;
    }

    public void scrollToItem(int i) {
        final int delta = getVisibleCount();
        if (AppFlags.debugFlag) {
            System.out.println("item " + i + " delta " + delta + " center " + getCenterIndex()
                    + " left " + getIndex());
        }
        animateTo(clampValue(toPosition(i - delta)), .5f);
    }

    public void jumpToItem(int i) {
        final int delta = getVisibleCount();
        if (AppFlags.debugFlag) {
            System.out.println("item " + i + " delta " + delta + " center " + getCenterIndex()
                    + " left " + getIndex());
        }
        // Moves instantly; setting target as well keeps the approach mode from pulling the
        // position back.
        position = target = clampValue(toPosition(i - delta));
    }

    public void stop() {
        stopFling();
        animating = false;
    }

    public void fling(float velocityX) {
        // Flings faster than 5000, or any fling without snapping, coast for 2 seconds to position
        // - velocityX. Otherwise the view steps one item from the centre item: back for a positive
        // velocity, forward for a negative one.
        if (!isSnapEnabled() || Math.abs(velocityX) > 5000) {
            animateTo(position - velocityX, 2.f);
        }
        else {
            if (velocityX > 0) {
                scrollToItem(getCenterIndex() - 1);
            }
            else {
                scrollToItem(getCenterIndex() + 1);
            }
        }
    }

    public void startFling(boolean left) {
        if (left) {
            // Three item spacings per second, until stop, stopFling or animateTo ends it.
            velocity = -itemSpacing * 3f;
        }
        else {
            velocity = itemSpacing * 3f;
        }
        flinging = true;
    }

    public void stopFling() {
        flinging = false;
    }

    private boolean isFarOutOfBounds() {
        return (position < minPosition - tolerance) || (position > maxPosition + tolerance);
    }

    private boolean isOutOfRange() {
        return (position < minPosition) || (position > maxPosition);
    }

    private void clampToBounds() {
        if (isOutOfRange()) {
            if (position < minPosition) {
                position = minPosition;
            }
            else if (position > maxPosition) {
                position = maxPosition;
            }
        }
    }

    public boolean update() {
        float dt = (System.currentTimeMillis() - lastTime) / 1000f;
        lastTime = System.currentTimeMillis();
        try {
            if (flinging) {
                // Keeps returning true even when pinned at a bound, so the caller keeps drawing
                // until the fling is stopped.
                position += velocity * dt;
                clampToBounds();
                target = position;
                return true;
            }
            else if (animating) {
                remaining -= dt;
                // Elapsed fraction of duration, clamped to 0..1 and then shaped by the decelerate
                // interpolator.
                float factor = 1f - remaining / duration;
                if (factor < 0) {
                    factor = 0;
                }
                else if (factor > 1) {
                    factor = 1;
                }
                position = startPosition
                        + interpolator.getInterpolation(factor) * (endPosition - startPosition);
                target = position;

                // Overshooting a bound by more than tolerance ends the animation early; clamp then
                // eases back into range.
                if (isFarOutOfBounds()) {
                    stop();
                    clamp();
                }

                if (factor >= 1) {
                    stop();
                    clamp();
                }
                return true;
            }
            else {
                // The approach mode steps speed * dt toward target without overshooting; at 3000
                // per second, a 16 ms frame moves 48 units. It returns false once position and
                // target match.
                if (position > target) {
                    position -= speed * dt;
                    if (position < target) {
                        position = target;
                    }
                    return true;
                }
                else if (position < target) {
                    position += speed * dt;
                    if (position > target) {
                        position = target;
                    }
                    return true;
                }
            }
            return false;
        }
        finally {
            // finally runs on every return path, so each update checks the centre index and
            // notifies only when it changes.
            if (listener != null) {
                final int idx = getCenterIndex();
                if (lastIndex != idx) {
                    lastIndex = idx;
                    listener.onIndexChanged(lastIndex);
                }
            }
        }
    }

}
