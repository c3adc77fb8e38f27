package si.evlarix.appbook;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app-book promo: a web view of the address that the last app-book request returned.
 */
public class AppBookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = AppBookPrefs.getOpenToken(this);
        // With no stored address the screen closes at once, before any layout is set.
        if (address == null) {
            finish();
            return;
        }
        setContentView(Layouts.app_book_activity);
        WebView webView = (WebView) findViewById(Ids.webView);
        // A plain WebViewClient keeps followed links inside this web view rather than opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(address);
    }
}
