/*
 * Fires at the shutter moment of a capture and, after logging, asks the preview listener (if any)
 * to save its edges; it reaches the preview through the owner of the attempt.
 */
package si.evlarix.myscans.camera;

import android.hardware.Camera;

import si.evlarix.myscans.DocumentActivity;

class ShutterSoundCallback implements Camera.ShutterCallback {

	final TakePictureAttempt attempt;

	ShutterSoundCallback(TakePictureAttempt attempt) {
		this.attempt = attempt;
	}

	@Override
	public void onShutter() {
		DocumentActivity.log("Camera shutter sound");
		if (attempt.owner.preview.previewListener != null)
			attempt.owner.preview.previewListener.onSaveEdges();

	}

}
