package si.evlarix.myscans.camera;

import android.graphics.Bitmap;

/**
 * Receives preview state, corner detection results and capture messages; FrameProcessor may call
 * onFrameProcessed from its worker thread.
 */
public interface PreviewListener {

    public void onReady();

    /**
     * Corners are null when the detector reports -1. width and height are the view size, not the
     * frame size.
     */
    public void onFrameProcessed(Bitmap bitmap, double[] foregroundCorners,
                double[] backgroundCorners, int width, int height);

	public void onMessage(String key, int value);
}
