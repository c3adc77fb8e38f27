/*
 * Makes one takePicture call on the preview's camera, with a shutter callback and the owner's
 * picture callback as the JPEG handler.
 */
package si.evlarix.myscans.camera;

class TakePictureAttempt implements Runnable {

	final TakePictureRunnable owner;

	TakePictureAttempt(TakePictureRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.preview.camera.takePicture(new ShutterSoundCallback(this), null, null, this.owner.callback);
	}

}
