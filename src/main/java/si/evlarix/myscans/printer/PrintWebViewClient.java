package si.evlarix.myscans.printer;

import android.webkit.WebViewClient;

/**
 * Client of the print dialog's web view: the dialog's pages open in the web view itself. It only
 * holds a reference to the activity.
 */
final class PrintWebViewClient extends WebViewClient {
    /**
     * Set once by the constructor; the client can't be pointed at another activity later.
     */
    final PrintDialogActivity activity;

    PrintWebViewClient(PrintDialogActivity activity) {
        this.activity = activity;
    }
}
