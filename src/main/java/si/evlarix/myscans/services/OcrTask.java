/*
 * Reads its parameters from the OcrRequest built by ServiceBinder.startOcr and writes the cropped
 * file's path and rotation back onto the service, where the listener or the saved preferences take
 * them up.
 */
package si.evlarix.myscans.services;

import android.os.AsyncTask;

import si.evlarix.myscans.imaging.ScanProcessor;

/**
 * Crops the image in perspective in the background; delivers the result path or saves it for later.
 */
class OcrTask extends AsyncTask<OcrRequest, Void, String> {
    final MyScansWorkerService service;
    OcrRequest request;

    OcrTask(MyScansWorkerService service) {
        this.service = service;
    }

    @Override
    protected String doInBackground(OcrRequest... params) {
        return runOcr(params);
    }

    protected String runOcr(OcrRequest... requests) {
        request = requests[0];
        return ScanProcessor.cropImageFile(request.imagePath,
                request.outputPath,
                request.edges,
                request.aspectRatio,
                request.rotation,
                request.addRotated,
                null);
    }

    @Override
    protected void onPostExecute(String result) {
        onOcrDone(result);
    }

    protected void onOcrDone(String result) {
        super.onPostExecute(result);

        service.resultPath = result;
        service.working = false;
        // Requires service.ocrRequest to be non-null at this point; clearState sets it to null.
        service.rotation = service.ocrRequest.rotation;
        if (service.ocrListener != null) {
            service.ocrListener.onOcrResult(service.resultPath, service.ocrRequest.rotation);
            // clearState also drops any saved edges and queued pages, not just this result.
            service.clearState();
        }
        else
            service.saveState();
    }
}
