/*
 * Hosts a remote print dialog page in a WebView with JavaScript enabled, a PrintWebViewClient and
 * a PrintJsInterface exposed to page scripts as AndroidPrintDialog.
 */
package si.evlarix.myscans.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import si.evlarix.res.R;

/**
 * Activity that shows the web based print dialog in a web view
 */

public class PrintDialogActivity extends Activity {
    private WebView webView;
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_dialog);
        webView = (WebView) findViewById(R.id.webview);
        intent = getIntent();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrintWebViewClient(this));
        webView.addJavascriptInterface(new PrintJsInterface(this), "AndroidPrintDialog");
        webView.loadUrl("https://www.google.com/cloudprint/dialog.html");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Only an OK result for request code 65743 is handled; the URL in its SCAN_RESULT extra is
        // then loaded into the same web view.
        if (requestCode == 65743 && resultCode == RESULT_OK) {
            webView.loadUrl(data.getStringExtra("SCAN_RESULT"));
        }
    }
}
