/*
 * Starts a capture by running a TakePictureAttempt. If the attempt throws, it tries once more in
 * place; if that also fails, it posts the attempt to the preview's handler to run later.
 */
package si.evlarix.myscans.camera;

import android.hardware.Camera;

import si.evlarix.myscans.DocumentActivity;

class TakePictureRunnable implements Runnable {

	final Camera.PictureCallback callback;
	final CameraPreview preview;

	TakePictureRunnable(CameraPreview preview, Camera.PictureCallback callback) {
		this.preview = preview;
		this.callback = callback;
	}

	@Override
	public void run() {
		DocumentActivity.log("Calling takePicture on camera");

		final Runnable takePicture = new TakePictureAttempt(this);
		boolean success = false;
		// Two synchronous tries; any exception counts as a failure and is only logged.
		for (int i = 0; i < 2; i++) {
			try {
				takePicture.run();
				success = true;
				break;
			} catch (Exception e) {
				DocumentActivity.log("Take picture crash " + (i + 1));
			}
		}
		if (!success) {
			DocumentActivity.log("Trying to take picture one last time");
			// This last posted try is not inside the try/catch above.
			preview.handler.post(takePicture);
		}
	}

}
