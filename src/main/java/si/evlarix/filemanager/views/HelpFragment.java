/*
 * Pager page that shows help content in a WebView instead of a grid of entries. loadHelpPage sets
 * up the web view, shows a progress bar until the page finishes or fails, and loads the help
 * address with the app's language value inserted. loadUrl loads any other address in the same
 * view. Both need the fragment's view to be created first. The grid, overlay and header hooks of
 * BaseFragment return 0 or null, or do nothing, because this page has no entries.
 */
package si.evlarix.filemanager.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.GridCell;
import si.evlarix.filemanager.model.ScreenType;
import si.evlarix.filemanager.utils.ShareUtils;

public class HelpFragment extends BaseFragment {
    private static final String TAG = HelpFragment.class.getSimpleName();

    public static HelpFragment newInstance(int position, int currentPage, String currentSelected) {
        HelpFragment fragment = new HelpFragment();

        return fragment;
    }

    public void loadUrl(String url) {
        // Does nothing when the layout has no web view.
        WebView webView = (WebView) fragmentView.findViewById(ViewIdResources.help_web_view);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadHelpPage() {
        String baseURL = "http://www.docs-host.example/MyScansHelp/index.php?m=%@&v=%@&u=%@&l="
                + ShareUtils.getLanguage3() + "&r=%@&ai=%@&av=%@&wW=%d&wH=%d&re=1&x";

        // Unlike loadUrl, this assumes the layout holds both the web view and the progress bar.
        final WebView webview = (WebView) fragmentView.findViewById(ViewIdResources.help_web_view);
        if (webview.getSettings() != null) {
            webview.getSettings().setJavaScriptEnabled(true);
        }
        // Fully transparent background, so the fragment's own background shows through.
        webview.setBackgroundColor(0x00000000);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(ViewIdResources.help_progress);
        // Shown now and hidden by the client below when loading ends, on success or on error.
        progressBar.setVisibility(View.VISIBLE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Clearing the cache, disk files included, makes each call fetch the help page anew.
        webview.clearCache(true);
        webview.loadUrl(baseURL);
    }

    public int getTitleResId() {
        return 0;
    }

    public int getSubtitleResId() {
        return 0;
    }

    public int getMenuResId() {
        return 0;
    }

    public int getIconResId() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public void setTitle(String title) {

    }

    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container) {
        // Not attached here; the caller adds the returned view to the container.
        return (ViewGroup) inflater.inflate(LayoutResources.fragment_screen_slide_help, container,
                                            false);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HELP;
    }

    @Override
    public FrameLayout getContentContainer() {
        // Null, because this page has no content container; code that posts work to a page's
        // container must not be given this page.
        return null;
    }

    public int getFlags() {
        return 0;
    }

    public int getMode() {
        return 0;
    }

    @Override
    public List<BaseEntry> getItems() {
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

    public FMGenericView createHeader(LayoutInflater inflater) {
        return null;
    }

    public GridCell getItemAt(int cellId) {
        return null;
    }

    public ViewGroup createOverlay(FrameLayout container) {
        return null;
    }

    public void onOverlayShown(FrameLayout container) {

    }

    public void onOverlayHidden(FrameLayout container) {

    }

    public void onOverlayClosed(FrameLayout container) {

    }

    @Override
    public void onViewAdded(FMGenericView child) {

    }
}
