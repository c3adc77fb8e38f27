/*
 * Single-method callback taking no arguments and returning nothing.
 */
package si.evlarix.myscans.camera;

public interface CameraEventListener {
    void onEvent();
}
