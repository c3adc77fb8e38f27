/*
 * Checks that the print dialog activity sets up its web view with JavaScript on, a bridge
 * registered under the name AndroidPrintDialog and its own web view client, and loads the dialog
 * page. When a result with a scanned address arrives, the activity loads that address instead.
 */
package si.evlarix.myscans.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import si.evlarix.res.R;

@RunWith(RobolectricTestRunner.class)
public class PrintDialogActivityTest {

    /** Robolectric's web view records the loads; nothing goes out. */
    @Test
    public void theDialogLoadsWithItsBridgeAndAScannedAddressLoadsToo() {
        PrintDialogActivity activity = Robolectric.buildActivity(PrintDialogActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("AndroidPrintDialog") instanceof PrintJsInterface);
        assertTrue(shadow.getWebViewClient() instanceof PrintWebViewClient);
        assertEquals("https://www.google.com/cloudprint/dialog.html", shadow.getLastLoadedUrl());

        // The activity is handed this request code with a SCAN_RESULT extra, and the web view's
        // last load must then be the extra's address.
        activity.onActivityResult(65743, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/job"));
        assertEquals("https://example.com/job", shadow.getLastLoadedUrl());
    }
}
