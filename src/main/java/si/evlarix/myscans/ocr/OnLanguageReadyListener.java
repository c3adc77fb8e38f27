/*
 * Notified once a chosen OCR language has been prepared successfully.
 */
package si.evlarix.myscans.ocr;

public interface OnLanguageReadyListener {

    public void onLanguageReady();
}
