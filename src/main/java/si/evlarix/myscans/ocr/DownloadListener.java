/*
 * Receives download progress in percent, completion, and a numeric error status.
 */
package si.evlarix.myscans.ocr;

public interface DownloadListener {

    void onProgress(int progress);
    void onComplete();
    void onError(int errorCode);
}
