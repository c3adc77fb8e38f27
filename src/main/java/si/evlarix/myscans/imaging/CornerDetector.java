/*
 * Turns each preview frame into page corners. The luminance bytes become a grayscale Mat, which is
 * rotated to the display orientation and passed to ScanProcessor, and the result is pushed into a
 * shared PointBuffer. Both methods synchronize on the class, so startWorker cannot reset the
 * buffer in the middle of a frame.
 */
package si.evlarix.myscans.imaging;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Live page edges on camera preview frames: ScanProcessor's corner detection on the frame's
 * luminance, turned as the display shows it, smoothed over the last frames by a PointBuffer.
 */
public class CornerDetector {

	/** The last frame as detection saw it, kept only when processFrame is asked to debug. */
	public static Bitmap debugBitmap;

	private static final PointBuffer buffer = new PointBuffer();

	/** Starts a new run of frames: the corners of earlier frames no longer count. */
	public static synchronized void startWorker() {
		buffer.reset();
	}

	/**
	 * Takes an NV21 frame of width x height, turned clockwise by orientation degrees on screen.
	 * Returns { this frame's corners, the smoothed corners }, each bottom-left, bottom-right,
	 * top-right and top-left as x,y fractions of the turned frame; a first value of -1 means none.
	 */
	public static synchronized double[][] processFrame(byte[] frame, int width, int height, int orientation, boolean debug) {
		// The first width*height bytes of NV21 are the luminance plane.
		Mat gray = new Mat(height, width, CvType.CV_8UC1);
		gray.put(0, 0, frame);
		Mat unrotated = gray;
		gray = ImageUtils.rotateMat(gray, orientation);
		// rotateMat may return its input, for example when there is no turn, so the source Mat is
		// released only when a new one was made.
		if (unrotated != gray) {
			unrotated.release();
		}
		if (debug) {
			debugBitmap = Bitmap.createBitmap(gray.cols(), gray.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(gray, debugBitmap);
		}
		float[] corners = ScanProcessor.detectDocumentCorners(gray);
		gray.release();

		// Without four lines the detection falls back to the whole frame: no page is seen.
		boolean wholeFrame = true;
		float[] frameCorners = {0, 1, 1, 1, 1, 0, 0, 0};
		double[] found = new double[8];
		for (int i = 0; i < 8; i++) {
			found[i] = corners[i];
			// An exact float match with the whole-frame corners, in the documented order, marks a
			// frame where no page was found.
			wholeFrame &= corners[i] == frameCorners[i];
		}
		if (wholeFrame) {
			found[0] = -1;
		}
		// A frame with no page is added too, carrying -1 in front, so the buffer sees it.
		buffer.add(found);
		double[] smoothed = new double[8];
		buffer.smooth(smoothed);
		return new double[][] { found, smoothed };
	}
}
