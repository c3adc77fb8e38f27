/*
 * Computes corner points for the image file at the first path in the background. It stores them on
 * the service and then either hands them to the edge listener and clears state, or saves them
 * until a listener binds.
 */
package si.evlarix.myscans.services;

import android.os.AsyncTask;

import si.evlarix.myscans.imaging.ScanProcessor;

class EdgeDetectTask extends AsyncTask<String, Void, float[]> {
    final MyScansWorkerService service;

    EdgeDetectTask(MyScansWorkerService service) {
        this.service = service;
    }

    @Override
    protected float[] doInBackground(String... path) {
        return detectEdges(path);
    }

    protected float[] detectEdges(String... path) {
        return ScanProcessor.detectCornersFromFile(path[0]);
    }

    @Override
    protected void onPostExecute(float[] result) {
        onEdgesReady(result);
    }

    protected void onEdgesReady(float[] result) {
        super.onPostExecute(result);

        service.edges = result;
        // working is cleared before delivery, so a listener attached later is given the result
        // rather than onProcessing.
        service.working = false;

        if (service.listener != null) {
            service.listener.onEdgesDetected(service.edges);
            service.clearState();
        }
        else
            service.saveState();
    }
}
