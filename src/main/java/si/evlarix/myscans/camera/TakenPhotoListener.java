/*
 * Receives CameraPhotoView taps, split into cancel-button taps and taps elsewhere.
 */
package si.evlarix.myscans.camera;

public interface TakenPhotoListener {
    void onCancelPressed(CameraPhotoView photoView);
    void onImagePressed(CameraPhotoView photoView);
}
