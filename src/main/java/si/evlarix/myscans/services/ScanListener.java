/*
 * Receives the start of a scan, each scanned page with its progress, and the finish.
 */
package si.evlarix.myscans.services;

import si.evlarix.myscans.pages.ScanPage;

public interface ScanListener {
    void onStarted();
    void onPageScanned(float progress, ScanPage page);
    void onFinished();
}
