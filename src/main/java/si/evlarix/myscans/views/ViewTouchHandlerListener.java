/*
 * Callbacks from ViewTouchHandler for taps, scale changes and the check that decides whether a
 * pinch end snaps.
 */
package si.evlarix.myscans.views;

public interface ViewTouchHandlerListener {
    void onSingleTap();

    void onDoubleTap();

    void onScaleChanged(float scale);

    boolean isScaleWithinLimit(float scale);
}
