/*
 * Pans and pinch-zooms a separate target view by changing its position and scale, using a content
 * region of the RectF's size as the area that must stay on screen. A host passes each MotionEvent
 * to handleTouch. It sends single-finger events to a GestureDetector for taps and drags, and every
 * event to a ScaleGestureDetector for pinches. When the last finger lifts after a drag, or when a
 * pinch ends with a scale the listener does not accept, snapToBounds animates the target back so
 * the region fits. setTargetView must run before any touch or snap, because every geometry helper
 * reads both of its fields.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ViewTouchHandler extends View {
    static final String TAG = ViewTouchHandler.class.getSimpleName();

    private GestureDetector.SimpleOnGestureListener gestureListener;

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;

    /**
     * dragging turns true on the first scroll of a gesture. scaling is true from the start of a
     * pinch until the next down or last-finger up.
     */
    boolean dragging = false;
    boolean scaling = false;

    /**
     * When false, scrolls never move the target and only run the edge check.
     */
    boolean canBeScrollable = true;

    // set when a horizontal swipe hits the region edge; the rest of the gesture is then ignored
    boolean edgeReached = false;
    View targetView;
    private RectF regionRect;
    /**
     * Pinch scales above this are damped in onScale and clamped in snapToBounds.
     */
    float maxScale = 4.0f;
    /**
     * Optional, and null-checked before each call. With no listener, every pinch end snaps.
     */
    ViewTouchHandlerListener listener;

    public ViewTouchHandler(Context context) {
        super(context);
        initGestures();
    }

    public ViewTouchHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public ViewTouchHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    public void setCanBeScrollable(boolean canBeScrollable) {
        this.canBeScrollable = canBeScrollable;
    }

    public void setViewTouchHandlerListener(ViewTouchHandlerListener listener) {
        this.listener = listener;
    }

    private void initGestures() {
        // Consumes touches that land on this view itself, so gestures arrive only through
        // handleTouch.
        setOnTouchListener((v, event) -> true);
        gestureListener = new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onDown(MotionEvent e) {
                // Resetting here makes the first scroll of each gesture run the edge check instead
                // of moving the target.
                dragging = false;
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                Log.e(TAG, "Double touch");
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.e(TAG, "Single touch");
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if (scaling) {
                    return false;
                } else {
                    // GestureDetector reports distance as previous minus current position, so
                    // subtracting it moves the target with the finger.
                    if (dragging && canBeScrollable) {
                        targetView.setX(targetView.getX() - distanceX);
                        targetView.setY(targetView.getY() - distanceY);
                    } else {

                        // Only a mostly horizontal swipe counts. A leftward swipe (distanceX > 0)
                        // with translation at or below the right bound, or a rightward one at or
                        // above the left bound, sets edgeReached. handleTouch then drops the rest
                        // of the gesture.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            if (getViewRegionRightBound() >= targetView.getTranslationX() && distanceX > 0) {
                                edgeReached = true;
                            } else if (getViewRegionXBound() <= targetView.getTranslationX() && distanceX < 0) {
                                edgeReached = true;
                            }
                        }
                    }
                    dragging = true;
                }
                return true;
            }
        };

        scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            float startScale = 1f;
            float pivotX, pivotY;
            float baseOffsetX, baseOffsetY;
            float translateX, translateY;
            float lastFocusX, lastFocusY;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (targetView != null) {
                    // getScaleFactor stays cumulative from the pinch start (see the return below),
                    // so it multiplies the scale captured at begin. With startScale 2 and factor
                    // 1.5, the scale is 3.
                    float scale = startScale * detector.getScaleFactor();
                    // damp zooming past the maximum scale
                    if (scale > maxScale) {
                        // Keeps only 5% of any overshoot: with maxScale 4, a raw 5 becomes 5 -
                        // 0.95 = 4.05.
                        scale = scale - (0.95f * (scale - maxScale));
                    }

                    // Scaling about the centre pushes the focus point away by pivot*(scale -
                    // startScale). Subtracting the base offset cancels that drift. For example,
                    // pivotX 100 going from scale 1 to 2 shifts X by +100.
                    float offsetX = pivotX * scale - pivotX;
                    float offsetY = pivotY * scale - pivotY;

                    // Accumulated focus movement lets two fingers pan while they pinch.
                    translateX += detector.getFocusX() - lastFocusX;
                    translateY += detector.getFocusY() - lastFocusY;

                    targetView.setScaleX(scale);
                    targetView.setScaleY(scale);
                    targetView.setX((offsetX - baseOffsetX) + translateX);
                    targetView.setY((offsetY - baseOffsetY) + translateY);

                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();

                    if (listener != null) {
                        listener.onScaleChanged(scale);
                    }
                }
                // Super returns false, so the detector never resets its reference span. That keeps
                // the factor relative to the gesture start.
                return super.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                startScale = targetView.getScaleX();
                // The focus is converted into the target's unscaled coordinates and measured from
                // half this view's width, which gives the pivot's distance from the centre.
                pivotX = ((float) getWidth() / 2f) - ((detector.getFocusX() - getViewXOnScreen()) / startScale);
                pivotY = ((float) getHeight() / 2f) - ((detector.getFocusY() - getViewYOnScreen()) / startScale);

                // Starting from the current X adds the pinch movement to wherever the target
                // already sits.
                translateX = targetView.getX();
                translateY = targetView.getY();

                // Offset already present at the start scale. onScale subtracts it so the first
                // event causes no jump.
                baseOffsetX = (pivotX * targetView.getScaleX()) - pivotX;
                baseOffsetY = (pivotY * targetView.getScaleY()) - pivotY;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return super.onScaleBegin(detector);
            }


            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Snaps when there is no listener or it rejects the final scale; an accepted scale
                // stays where the pinch left it.
                if (!(listener != null && listener.isScaleWithinLimit(targetView.getScaleX()))) {
                    snapToBounds();
                }
                super.onScaleEnd(detector);
            }
        };

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
    }

    /**
     * Animates the target back into range. If the region at the current scale fits inside this
     * view on both axes, scale and translation reset to 1 and 0. Otherwise the scale is clamped to
     * maxScale. Each axis whose region fits is centred, and an axis whose region leaves a gap at
     * an edge moves to that edge's bound.
     */
    public void snapToBounds() {

        // Stops any running animation and drops its listener before new targets are set.
        targetView.animate().cancel();
        targetView.animate().setListener(null);
        if (getViewRegionWidth() <= getWidth() && getViewRegionHeight() <= getHeight()) {
            targetView.animate().translationX(0)
                    .translationY(0)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start();
        } else {
            // Clamping here also removes the overshoot that onScale's damping allows.
            float scale = targetView.getScaleX();
            if (scale > maxScale) {
                scale = maxScale;
            }

            if (computeRegionWidth(scale) <= getWidth()) {
                targetView.animate().translationX(0).start();
            } else {
                if (regionXForScale(scale) > 0) {
                    targetView.animate().translationX(computeXBound(scale)).start();
                }
                if (regionRightForScale(scale) < getWidth()) {
                    targetView.animate().translationX(computeRightBound(scale)).start();
                }
            }

            if (computeRegionHeight(scale) <= getHeight()) {
                targetView.animate().translationY(0).start();
            } else {
                if (regionYForScale(scale) > 0) {
                    targetView.animate().translationY(computeYBound(scale)).start();
                }
                if (regionBottomForScale(scale) < getHeight()) {
                    targetView.animate().translationY(computeBottomBound(scale)).start();
                }
            }
            targetView.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .start();
        }

    }

    /**
     * Left edge of the target scaled about its centre, taken from its translation. With width 200,
     * scale 2 and translation 0, this gives -100.
     */
    private float viewXForScale(float scale) {
        return targetView.getTranslationX() - ((targetView.getWidth() * scale) - targetView.getWidth()) / 2f;
    }

    final float getViewXOnScreen() {
        return viewXForScale(targetView.getScaleX());
    }

    private float viewYForScale(float scale) {
        return targetView.getTranslationY() - ((targetView.getHeight() * scale) - targetView.getHeight()) / 2f;
    }

    final float getViewYOnScreen() {
        return viewYForScale(targetView.getScaleY());
    }

    private float viewRightForScale(float scale) {
        return viewXForScale(scale) + (targetView.getWidth() * scale);
    }

    private float getViewRightOnScreen() {
        return viewRightForScale(targetView.getScaleX());
    }

    private float viewBottomForScale(float scale) {
        return viewYForScale(scale) + (targetView.getHeight() * scale);
    }

    private float getViewBottomOnScreen() {
        return viewBottomForScale(targetView.getScaleY());
    }

    /**
     * Half the growth in width, which is how far each side extends past its unscaled bounds.
     */
    private float offsetXForScale(float scale) {
        return ((targetView.getWidth() * scale) - targetView.getWidth()) / 2f;
    }

    private float offsetRightForScale(float scale) {
        return offsetXForScale(scale) + (targetView.getWidth() * scale);
    }

    private float offsetYForScale(float scale) {
        return ((targetView.getHeight() * scale) - targetView.getHeight()) / 2f;
    }

    private float offsetBottomForScale(float scale) {
        return offsetYForScale(scale) + (targetView.getHeight() * scale);
    }

    /**
     * Only the region's size is used, so the region is treated as centred in the target. With
     * target 200, region 100, scale 2 and translation t, this gives t.
     */
    private float regionXForScale(float scale) {
        return ((targetView.getWidth() * scale) - (regionRect.width() * scale)) / 2f + viewXForScale(scale);
    }

    private float getViewRegionXOnScreen() {
        return regionXForScale(targetView.getScaleX());
    }

    private float regionYForScale(float scale) {
        return ((targetView.getHeight() * scale) - (regionRect.height() * scale)) / 2f + viewYForScale(scale);
    }

    private float getViewRegionYOnScreen() {
        return regionYForScale(targetView.getScaleY());
    }

    private float regionRightForScale(float scale) {
        float dif = (targetView.getWidth() * scale) - (regionRect.width() * scale);
        return viewRightForScale(scale) - dif / 2f;
    }

    private float getViewRegionRightOnScreen() {
        return regionRightForScale(targetView.getScaleX());
    }

    private float regionBottomForScale(float scale) {
        float dif = (targetView.getHeight() * scale) - (regionRect.height() * scale);
        return viewBottomForScale(scale) - dif / 2f;
    }

    private float getViewRegionBottomOnScreen() {
        return regionBottomForScale(targetView.getScaleY());
    }

    public float getViewRegionXBound() {
        return computeXBound(targetView.getScaleX());
    }

    /**
     * Translation that puts the region's left edge at x 0. Using the example above: offset 100
     * minus half the margin 100 gives 0.
     */
    public float computeXBound(float scale) {
        float dif = (targetView.getWidth() * scale) - (regionRect.width() * scale);
        return offsetXForScale(scale) - dif / 2f;
    }

    public float getViewRegionRightBound() {
        return computeRightBound(targetView.getScaleX());
    }

    /**
     * Translation that puts the region's right edge at this view's width. With target and view
     * both 200 wide, region 100 and scale 2, this gives 400 - 500 + 100 = 0.
     */
    public float computeRightBound(float scale) {
        float dif = (targetView.getWidth() * scale) - (regionRect.width() * scale);
        return (getWidth() * scale - offsetRightForScale(scale)) + dif / 2f;
    }

    public float getViewRegionYBound() {
        return computeYBound(targetView.getScaleY());
    }

    /**
     * Vertical counterparts of the horizontal bounds, using heights.
     */
    public float computeYBound(float scale) {
        float dif = (targetView.getHeight() * scale) - (regionRect.height() * scale);
        return offsetYForScale(scale) - dif / 2f;
    }

    public float getViewRegionBottomBound() {
        return computeBottomBound(targetView.getScaleY());
    }

    public float computeBottomBound(float scale) {
        float dif = (targetView.getHeight() * scale) - (regionRect.height() * scale);
        return (getHeight() * scale - offsetBottomForScale(scale)) + dif / 2f;
    }
    /**
     * Scaled region size, compared with this view's size to decide whether an axis fits.
     */
    public float computeRegionWidth(float scale) {
        return regionRect.width() * scale;
    }

    public float getViewRegionWidth() {
        return computeRegionWidth(targetView.getScaleX());
    }

    public float computeRegionHeight(float scale) {
        return regionRect.height() * scale;
    }

    public float getViewRegionHeight() {
        return computeRegionHeight(targetView.getScaleY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The RectF is kept by reference, so later changes to it alter the bounds used in every later
     * calculation.
     */
    public void setTargetView(View view, RectF regionRect) {
        targetView = view;
        this.regionRect = regionRect;
    }

    protected GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Returns false for the rest of a gesture once a swipe has hit the region edge, and true
     * otherwise.
     */
    public boolean handleTouch(MotionEvent e) {

        // A new first finger clears all gesture state, including the edge flag.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            scaling = false;
            edgeReached = false;
        } else if(edgeReached) {
            return false;
        }

        // The tap and drag detector sees single-finger events only while no pinch is active, so a
        // pinch never also scrolls.
        if(!scaling && e.getPointerCount() < 2) {
            gestureDetector.onTouchEvent(e);
        }
        // The scale detector sees every event, so it can notice a second finger going down.
        scaleDetector.onTouchEvent(e);

        // ACTION_UP matches only the last finger lifting. A drag snaps here, while a pinch snaps
        // in onScaleEnd.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (dragging && !scaling) {
                snapToBounds();
            }
            dragging = false;
            scaling = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
