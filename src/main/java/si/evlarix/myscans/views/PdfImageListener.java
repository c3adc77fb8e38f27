/*
 * Callbacks that receive a MyPdfImageView when it is attached or detached.
 */
package si.evlarix.myscans.views;

public interface PdfImageListener {
    void onImageDetached(MyPdfImageView pdfImageView);

    void onImageAttached(MyPdfImageView pdfImageView);
}
