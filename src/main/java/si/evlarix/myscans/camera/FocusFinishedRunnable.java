/*
 * Runs on the preview's handler once autofocus has settled. It can first clear the focus areas by
 * using the parameters returned from the preview's focus-mode call. It then marks autofocus as
 * idle and runs the completion callback if one was given.
 */
package si.evlarix.myscans.camera;

import android.hardware.Camera;

import si.evlarix.myscans.DocumentActivity;

class FocusFinishedRunnable implements Runnable {

	final FocusFinishedCallback callback;

	FocusFinishedRunnable(FocusFinishedCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		DocumentActivity.log("Autofocus finished");
		if (callback.resetFocusAreas) {
			// cancel old focus areas
			Camera.Parameters params = callback.preview.applyAutoFocusMode(null);
			if (params != null) {
				params.setFocusAreas(null);
				callback.preview.camera.setParameters(params);
			}
		}
		// The flag is cleared before onDone runs, so onDone already sees autofocus as idle.
		callback.preview.autoFocusInProgress = false;
		if (callback.onDone != null)
			callback.onDone.run();
	}
}
