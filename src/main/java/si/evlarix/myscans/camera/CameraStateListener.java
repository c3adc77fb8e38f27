package si.evlarix.myscans.camera;

/**
 * Callbacks for camera availability.
 */
public interface CameraStateListener {

    void onCameraReady();

    void onCameraError();
}
