package si.evlarix.myscans.camera;

/**
 * Shutter callbacks of TakePhotoButton: onStable takes the picture, onNotStable asks the user to
 * hold still while the stabilizer waits.
 */
public interface CameraStateListener {

    void onStable();

    void onNotStable();
}
