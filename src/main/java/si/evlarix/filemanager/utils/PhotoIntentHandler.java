package si.evlarix.filemanager.utils;

import android.hardware.Camera;

public class PhotoIntentHandler {

    /**
     * True when the device has a camera to take the photo with.
     */
    public static boolean canTakePhoto() {
        // Counts every camera, front-facing ones included.
        return Camera.getNumberOfCameras() > 0;
    }
}
