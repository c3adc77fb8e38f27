/*
 * Shows the bundled help.pdf: the asset is copied into the cache directory, its path is handed to
 * a Document, and each bitmap that PdfPageUtils.renderPage returns becomes an ImageView in a
 * vertical list inside a ScrollView.
 */
package si.evlarix.myscanscommon.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.radaee.pdf.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.pages.PdfPageUtils;

/**
 * Shows the help PDF of the app's assets, its pages one below the other.
 */
public class HelpPDFActivity extends Activity {

    static final String HELP_ASSET = "help.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);

        // The asset is copied to a real file because the Document is given a file path, not a
        // stream; the cache copy is rewritten on each start.
        File help = new File(getCacheDir(), HELP_ASSET);
        try (InputStream in = getAssets().open(HELP_ASSET)) {
            MediaStorage.copyStreamToFile(in, help.getPath());
        } catch (IOException e) {
            // When the asset can't be opened or closed, the screen finishes with nothing rendered.
            finish();
            return;
        }
        Document document = new Document();
        document.a(help.getPath(), null);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < document.d(); i++) {
            Bitmap page = PdfPageUtils.renderPage(document, i, width, width * 2, 0, Bitmap.Config.ARGB_8888);
            ImageView view = new ImageView(this);
            // Adjusting the view bounds keeps each view's height to the bitmap's aspect ratio at
            // full width.
            view.setAdjustViewBounds(true);
            view.setImageBitmap(page);
            pages.addView(view);
        }
        document.c();
    }
}
