/*
 * Receives crop progress and the resulting image path with its rotation.
 */
package si.evlarix.myscans.services;

public interface OcrListener {
    void onProcessing();

    void onOcrResult(String path, int rotation);
}
