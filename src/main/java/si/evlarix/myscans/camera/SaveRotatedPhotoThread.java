/*
 * Background thread that rotates a decoded image by the given degrees and saves it under a new
 * camera image path. It then posts a notifier back to the preview's handler and clears the
 * preview's taking-picture flag.
 */
package si.evlarix.myscans.camera;

import org.opencv.core.Mat;

import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;

class SaveRotatedPhotoThread extends Thread {

	final SavePhotoCallback parent;
	final int rotation;
	final Mat image;

	SaveRotatedPhotoThread(SavePhotoCallback parent, String name, int rotation, Mat image) {
		super(name);

		this.parent = parent;
		this.rotation = rotation;
		this.image = image;
	}

	@Override
	public void run() {
		super.run();
		String path = MediaStorage.newCamImagePath();

		// rotate mat
		Mat rotated;
		if (rotation != 0)
			rotated = ImageUtils.rotateMat(image, rotation);
		else
			rotated = image;
		// The source is freed only when rotateMat returned a new Mat; if both are the same object,
		// releasing it here would free the image before it is saved.
		if (rotated != image)
			image.release();

		MediaStorage.saveMat(rotated, path);
		rotated.release();

		parent.preview.handler.post(new PhotoSavedNotifier(this, path));

		// This is set after the post, so the flag stays true until the file has been written.
		parent.preview.takingPicture = false;

	}

}
