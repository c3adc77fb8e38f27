package si.evlarix.myscans.camera;

import android.graphics.Bitmap;

/**
 * Receives the shutter moment, the saved picture and corner detection results; FrameProcessor
 * may call onFrameProcessed from its worker thread.
 */
public interface PreviewListener {

    public void onSaveEdges();

    public void onPhotoTaken(String path, int rotation);

    /**
     * Corners are null when the detector reports -1. width and height are the view size, not the
     * frame size.
     */
    public void onFrameProcessed(Bitmap bitmap, double[] foregroundCorners,
                double[] backgroundCorners, int width, int height);
}
