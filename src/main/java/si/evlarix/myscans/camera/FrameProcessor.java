/*
 * Runs corner detection on a worker thread, one preview frame at a time.
 * CameraPreview.processFrame calls submitFrame from the camera callback; a frame is copied only
 * when none is pending, and then the worker is woken. The worker runs CornerDetector.processFrame
 * with the preview's size and display orientation, passes the result to the preview listener and
 * waits again, so frames arriving in the meantime are dropped.
 */
package si.evlarix.myscans.camera;

import si.evlarix.myscans.imaging.CornerDetector;

class FrameProcessor extends Thread {

    final CameraPreview cameraPreview;
    boolean running = true;
    byte[] frameData;
    boolean pending = false;

    FrameProcessor(CameraPreview cameraPreview) {
        super();
        this.cameraPreview = cameraPreview;
    }

    public boolean isRunning() {
        return running;
    }

    public void submitFrame(byte[] frameData) {
        if(!pending) {
            pending = true;
            // The buffer is reused across frames and reallocated only when the frame size changes.
            if (this.frameData == null || this.frameData.length != frameData.length) {
                this.frameData = new byte[frameData.length];
            }
            System.arraycopy(frameData, 0, this.frameData, 0, frameData.length);
            synchronized (this) {
                notify();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        while(running) {
            if(pending && frameData != null) {
                double[][] points = CornerDetector.processFrame(frameData, cameraPreview.previewWidth, cameraPreview.previewHeight,
                        cameraPreview.displayOrientation, false);
                if(cameraPreview.previewListener != null) {
                    // A first coordinate of -1 marks a missing corner, which is passed on as null.
                    double[] topLeft = points[0][0] == -1 ? null : points[0];
                    double[] bottomRight = points[1][0] == -1 ? null : points[1];
                    cameraPreview.previewListener.onFrameProcessed(CornerDetector.debugBitmap,
                            bottomRight, topLeft, cameraPreview.viewWidth, cameraPreview.viewHeight);
                }
                // Cleared only after the listener returns, so submitFrame keeps dropping frames
                // until then.
                pending = false;
            }
            synchronized (this) {
                try {
                    // Waits for the next notify unless a frame was submitted before the monitor
                    // was taken.
                    if (!pending) {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        running = false;
    }
}
