/*
 * Receives the camera's autofocus result and, whether or not focusing succeeded, posts the
 * follow-up step to the preview's handler after 150 ms, along with the flags it was built with.
 */
package si.evlarix.myscans.camera;

import android.hardware.Camera;

class FocusFinishedCallback implements Camera.AutoFocusCallback {

	final CameraPreview preview;
	final boolean resetFocusAreas;
	final Runnable onDone;

	FocusFinishedCallback(CameraPreview preview, boolean resetFocusAreas, Runnable onDone) {
		this.preview = preview;
		this.resetFocusAreas = resetFocusAreas;
		this.onDone = onDone;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		preview.handler.postDelayed(new FocusFinishedRunnable(this), 150);

	}

}
