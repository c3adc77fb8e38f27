/*
 * Adds analytics to the document editor: most overridden actions send an AnalyticsTracker event
 * and then run the DocumentActivity version, so the event goes out even if that version throws.
 * reportMessageWithTag forwards its arguments unchanged, and onStart logs a documentEditor screen
 * view. Being abstract, it is used only through a subclass.
 */
package si.evlarix.myscanscommon;

import android.content.Intent;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.myscanscommon.utils.AnalyticsTracker;

public abstract class TrackedEditorActivity extends DocumentActivity {

    @Override
    protected void reportMessage(String msg) {
    }

    @Override
    protected void reportException(Exception e) {
    }

    @Override
    protected void reportMessageWithTag(String category, String tag) {
        AnalyticsTracker.sendEvent(this, category, tag);
    }

    @Override
    protected void refreshDocument() {
        AnalyticsTracker.sendEvent(this, "documentEditor", "newPageCreated");
    }

    @Override
    public void saveAsImage() {
       // Each event sends the label written here, which need not match the method name; for
       // example, saveAsImage reports sharePrint.
       AnalyticsTracker.sendEvent(this, "documentEditor", "sharePrint");
        super.saveAsImage();
    }

    @Override
    public void saveAsPdf() {
        AnalyticsTracker.sendEvent(this, "documentEditor", "shareEmailPDF");
        super.saveAsPdf();
    }

    @Override
    public void sharePdf() {
       AnalyticsTracker.sendEvent(this, "documentEditor", "shareFax");
        super.sharePdf();
    }

    @Override
    public void saveAsJpeg() {
        // The label is the AppLimits page count at this moment, turned into text by string
        // concatenation; with three pages it reads "3". It is read before super.saveAsJpeg runs.
        AnalyticsTracker.sendEventWithLabel(this, "documentEditor", "shareGallery", "" + AppLimits.getInstance().pages.size());
        super.saveAsJpeg();
    }

    @Override
    public void rotatePage(MyPdfImageView view) {
        AnalyticsTracker.sendEvent(this, "documentEditor", "rotatePage");
        super.rotatePage(view);
    }

    @Override
    public void deletePage(MyPdfImageView view) {
       AnalyticsTracker.sendEvent(this, "documentEditor", "deletePage");
        super.deletePage(view);
    }

    @Override
    public void cropFocusedPage() {
        AnalyticsTracker.sendEvent(this, "documentEditor", "recropPage");
        super.cropFocusedPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void resetViews() {
        // The base implementation is only invoked while an annotation tool is selected
        if (StampManager.getInstance().getMode() != null) {
            // With no mode set, nothing happens: no event and no base reset. A mode outside these
            // four cases sends no event but still reaches super.resetViews.
            switch (StampManager.getInstance().getMode()) {
                case BLUR:
                    AnalyticsTracker.sendEvent(this, "annotate", "blurToolSelected");
                    break;
                case PEN:
                    AnalyticsTracker.sendEvent(this, "annotate", "penToolSelected");
                    break;
                case ERASER:
                    AnalyticsTracker.sendEvent(this, "annotate", "eraserToolSelected");
                    break;
                case STAMP:
                    AnalyticsTracker.sendEvent(this, "annotate", "stampToolSelected");
                    break;
            }
            super.resetViews();
        }
    }

    @Override
    public void applyEdits() {
        AnalyticsTracker.sendEvent(this, "annotate", "annotationsSaved");
        super.applyEdits();
    }

    @Override
    public void exitEditMode() {
        AnalyticsTracker.sendEvent(this, "annotate", "annotationsDiscarded");
        super.exitEditMode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent after super.onStart, and again on every start, including a return to a stopped
        // editor.
        AnalyticsTracker.sendScreenView(this, "documentEditor");
    }
}
