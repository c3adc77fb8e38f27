/*
 * Saves deskewed copies of cached page images in the background and reports them to the scan
 * listener, or queues them on the service while no listener is attached. Called with no paths, it
 * only flushes the queued pages and finishes, which is how ServiceBinder.setScanListener delivers
 * pages that finished before the listener bound.
 */
package si.evlarix.myscans.services;

import android.os.AsyncTask;

import si.evlarix.myscans.imaging.ScanProcessor;
import si.evlarix.myscans.pages.ScanPage;

class PageScanTask extends AsyncTask<String[], Void, Void> {
    final MyScansWorkerService service;
    float[][] pageEdges;


    public PageScanTask(MyScansWorkerService service, float[][] pageEdges) {
        this.service = service;
        this.pageEdges = pageEdges;
    }

    protected Void scanPages(String[]... paths) {
        if (paths.length < 1) {
            if (service.scanListener != null) {
                flushPending(1f);
                service.scanListener.onFinished();
                service.clearState();
            }
        } else {
            String[] pages = paths[0];
            // Pages run from last to first with progress = 1 - i/n; with 4 pages that gives 0.25,
            // 0.5, 0.75, then 1.0.
            for (int i = pages.length - 1; i >= 0; i--) {
                float progress = 1f - ((float) i) / pages.length;

                ScanPage page = new ScanPage();
                page.setCachePath(pages[i]);

                // pageEdges needs an entry for every path index; pages whose deskew returns false
                // are neither reported nor queued.
                if (ScanProcessor.saveDeskewedCopy(page.getOrCreatePath(), page, pageEdges[i])) {
                    if (service.scanListener != null) {
                        // Queued pages are sent first, each tagged with the current page's
                        // progress.
                        flushPending(progress);
                        service.scanListener.onPageScanned(progress, page);
                    } else
                        service.pages.add(page);
                }
            }
            service.working = false;
            if (service.scanListener != null) {
                service.scanListener.onFinished();
                service.clearState();
            } else
                service.saveState();
        }
        return null;
    }

    /**
     * Runs on the background thread, so onPageScanned is invoked there; service.pages must be
     * non-null.
     */
    private void flushPending(float progress) {
        for (int i = 0; i < service.pages.size(); i++)
            service.scanListener.onPageScanned(progress, service.pages.get(i));
        service.pages.clear();
    }

    @Override
    protected Void doInBackground(String[]... paths) {
        return scanPages(paths);
    }


}
