package si.evlarix.myscans.imaging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * This class provides basic utility functions to determine the available functionality of Camera service
 */
public class CameraUtils {

	/**
	 * Return whether the given device has a backfacing camera.
	 *
	 * @return true if a backfacing camera is available, false otherwise.
	 */
	public static boolean hasBackCamera() {
		int nCameras;
		// Camera.getNumberOfCameras enumerates devices through the legacy Camera API.
		nCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < nCameras; i++) {
			try {
				// A failure to query one camera is ignored so the remaining cameras are still
				// checked.
				Camera.getCameraInfo(i, ci);
				if(ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Check whether the device has a camera flash.
	 *
	 * @return true if a camera flash is available, false otherwise.
	 */
	public static boolean hasFlash(Context context) {
		// This reports the system feature, not whether a flash is usable on a particular camera.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Check whether the camera hardware supports auto focus.
	 *
	 * @return true if the camera has auto focus, false otherwise.
	 */
	public static boolean hasAutoFocus(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
}
