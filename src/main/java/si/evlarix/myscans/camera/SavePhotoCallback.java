/*
 * Receives the picture bytes from the camera and stores them as a new camera image. Rotation is
 * requested, and the combined orientation is non-zero, and the bytes decode: a background thread
 * then rotates and saves the image. In every other case the raw bytes are written directly and the
 * listener is told at once. Either way, the preview restarts right after the capture.
 */
package si.evlarix.myscans.camera;

import android.hardware.Camera;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.core.Mat;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;

class SavePhotoCallback implements Camera.PictureCallback {

	final CameraPreview preview;
	final boolean rotate;

	SavePhotoCallback(CameraPreview preview, boolean rotate) {
		this.preview = preview;
		this.rotate = rotate;
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		DocumentActivity.log("Picture taken");

		// Adding 360 keeps the sum non-negative before the modulo; for example, 90 plus 270 gives
		// 720 % 360 = 0, so no rotation is done.
		final int rotationDegrees = (preview.imageOrientation + preview.displayOrientation + 360) % 360;

		Mat mat;
		// Short-circuiting means decodeImage runs only when the first two tests pass; a null
		// decode falls back to saving the raw bytes.
		if (rotate && rotationDegrees != 0 && (mat = ImageUtils.decodeImage(data)) != null) {
			new SaveRotatedPhotoThread(this, "Save photo", rotationDegrees, mat).start();
		} else {
			final String path = MediaStorage.newCamImagePath();

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				fos.write(data);
				fos.close();

				// The file keeps its original orientation, and rotationDegrees is passed along
				// with it.
				if (preview.previewListener != null)
					preview.previewListener.onPhotoTaken(path, rotationDegrees);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}

			}

			// Only this branch clears takingPicture here; on the rotated branch, the thread clears
			// it once it has saved the file.
			preview.takingPicture = false;
		}
		preview.camera.startPreview();
	}

}
