/*
 * The rotated-save thread posts this to the preview handler; it passes the saved file path and the
 * rotation that was applied to the preview listener, if one is set.
 */
package si.evlarix.myscans.camera;

class PhotoSavedNotifier implements Runnable {

	final SaveRotatedPhotoThread thread;
	final String path;

	PhotoSavedNotifier(SaveRotatedPhotoThread thread, String path) {
		this.thread = thread;
		this.path = path;
	}

	@Override
	public void run() {
		if (thread.parent.preview.previewListener != null)
			thread.parent.preview.previewListener.onPhotoTaken(path, thread.rotation);

	}

}
