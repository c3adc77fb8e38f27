/*
 * Each setter stores the listener on the service and then replays the service's state: a finished
 * result is delivered and cleared, a running task triggers onProcessing, and otherwise nothing
 * happens. The start methods mark the service as working, drop the previous result so it cannot be
 * replayed, notify any listener and launch the matching AsyncTask, whose completion writes the
 * outcome back.
 */
package si.evlarix.myscans.services;

import android.os.Binder;

/*
    Binder that connects listeners with the service's background work.
    When a listener is set, it receives the finished result immediately if processing is complete.
 */
public class ServiceBinder extends Binder {
    final MyScansWorkerService service;

    public ServiceBinder(MyScansWorkerService service) {
        this.service = service;
    }

    public void setEdgeListener(EdgeListener listener) {
        service.listener = listener;
        if (service.listener != null) {
            // Readiness is judged by edges alone, so edges reloaded by restoreState after a
            // restart are still handed to a new listener.
            if (!service.working && service.edges != null) {
                service.listener.onEdgesDetected(service.edges);
                service.clearState();
            } else if (service.working)
                service.listener.onProcessing();
        }
    }

    public void setOcrListener(OcrListener listener) {
        service.ocrListener = listener;
        if (service.ocrListener != null) {
            if (!service.working && service.resultPath != null) {
                service.ocrListener.onOcrResult(service.resultPath, service.rotation);
                service.clearState();
            } else if (service.working)
                service.ocrListener.onProcessing();
        }
    }

    public void setScanListener(ScanListener listener) {
        service.scanListener = listener;
        if (service.scanListener != null) {
            if (!service.working && service.pages != null) {
                if (service.pages.isEmpty()) {
                    service.scanListener.onFinished();
                    service.clearState();
                } else {
                    service.scanListener.onStarted();
                    // A task with no paths only flushes the queued pages and then calls
                    // onFinished; its null pageEdges is not read on that path.
                    PageScanTask task = new PageScanTask(service, null);
                    task.execute(new String[0][]);
                }
            } else if (service.working)
                service.scanListener.onStarted();
        }
    }

    /**
     * Only the listeners are detached; running tasks keep writing results, which are then saved
     * for the next listener.
     */
    public void clearListeners() {
        service.listener = null;
        service.ocrListener = null;
        service.scanListener = null;
    }

    public void startEdgeDetection(String path) {
        service.working = true;
        // edges is reset so that only this run's output is stored and delivered.
        service.edges = null;
        service.sourcePath = path;

        if (service.listener != null)
            service.listener.onProcessing();

        EdgeDetectTask task = new EdgeDetectTask(service);
        task.execute(new String[]{ service.sourcePath });
    }

    /**
     * "Ocr" here is the perspective crop: the image's quad given by edges goes to outputPath,
     * in aspectRatio (0: its own), as ScanProcessor.cropImageFile does it.
     */
    public void startOcr(String imagePath, String outputPath, float[] edges, float aspectRatio, int rotation, boolean addRotated) {
        service.working = true;
        // resultPath is reset so that only this run's crop path is delivered.
        service.resultPath = null;

        if (service.ocrListener != null)
            service.ocrListener.onProcessing();

        OcrTask task = new OcrTask(service);

        // The request is kept on the service because OcrTask reads its rotation when it finishes.
        service.ocrRequest = new OcrRequest(service);
        service.ocrRequest.imagePath = imagePath;
        service.ocrRequest.outputPath = outputPath;
        service.ocrRequest.edges = edges;
        service.ocrRequest.aspectRatio = aspectRatio;
        service.ocrRequest.rotation = rotation;
        service.ocrRequest.addRotated = addRotated;

        OcrRequest[] requestArray = { service.ocrRequest };
        task.execute(requestArray);
    }
}
