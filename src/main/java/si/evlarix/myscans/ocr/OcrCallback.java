/*
 * Receives the outcome of OcrRecognizeTask once the page loop ends.
 */
package si.evlarix.myscans.ocr;

public interface OcrCallback {

    void onSuccess();
    void onError();
}
