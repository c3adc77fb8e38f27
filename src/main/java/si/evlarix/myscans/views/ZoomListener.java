/*
 * Callbacks reporting a zoom scale while it changes and when it ends.
 */
package si.evlarix.myscans.views;

public interface ZoomListener {
    void onZoomChanged(float scale);
    void onZoomEnded(float scale);
}
