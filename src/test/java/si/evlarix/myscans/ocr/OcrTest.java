/*
 * Exercises OCR end to end under Robolectric. PDFs of rendered text are opened in the free
 * document editor, the Search tool opens the language dialog, and once a language is present the
 * pages are recognized and the search bar steps through the matches. Language files come from a
 * local HTTP language server whose address is written into the default shared preferences, and a
 * second bare server tests a download whose length is not given. The download task and the zip
 * extractor are also tested alone, for progress reporting and for entry names that climb out of
 * the target folder. The helpers set the server, editor and pdf fields, and tearDown stops any
 * server still running.
 */
package si.evlarix.myscans.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import languageserver.LanguageServer;
import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.fragments.NavigationBarsFragment;
import si.evlarix.myscans.fragments.PageViewerFragment;
import si.evlarix.myscansfree.DocumentEditorFree;
import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {
    static {
        // OpenCV's native library is loaded once for the class, before any test reaches image
        // code.
        nu.pattern.OpenCV.loadLocally();
    }

    private HttpServer server;
    private DocumentActivity editor;
    private File pdf;

    @After
    public void tearDown() {
        // server stays null in tests that never start one. stop(0) shuts it down without waiting
        // for open exchanges.
        if (server != null) server.stop(0);
    }

    @Test
    public void languageIsDownloadedAndUnpackedOnce() throws Exception {
        serveLanguages(true);
        openEditor("HELLO WORLD");
        // Deleting the file makes the dialog offer a download instead of treating English as
        // installed.
        new File(OcrPaths.DIR_TESSDATA, "eng.traineddata").delete();
        LanguageSelectDialog dialog = search();
        choose(dialog, "eng");
        assertEquals("Download", ((TextView) dialog.findViewById(ViewIds.btnDownload)).getText().toString());
        dialog.findViewById(ViewIds.btnDownload).performClick();
        // Download and unpacking run in the background, so the test waits until the search bar is
        // shown.
        ScanPictures.waitFor(() -> searchBar() != null && searchBar().getVisibility() == View.VISIBLE);
        assertTrue(new File(OcrPaths.DIR_TESSDATA, "eng.traineddata").isFile());

        // next time the language is there: no download
        server.stop(0);
        dialog = new LanguageSelectDialog(editor, editor, null);
        dialog.show();
        choose(dialog, "eng");
        // With the file present, the same button reads Yes instead of Download.
        assertEquals("Yes", ((TextView) dialog.findViewById(ViewIds.btnDownload)).getText().toString());
    }

    @Test
    public void recognizedPagesSaveTheirTextInThePdf() throws Exception {
        openEditor("HELLO WORLD", "GREEN APPLE");
        recognizeInEnglish();

        try (PDDocument saved = PDDocument.load(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            // Setting both the start and the end page to 2 limits extraction to the second page.
            // Its words must be there and the first page's must not.
            stripper.setStartPage(2);
            stripper.setEndPage(2);
            String text = stripper.getText(saved);
            // The extracted text is the failure message, so a mismatch shows what was found.
            assertTrue(text, text.contains("GREEN") && text.contains("APPLE") && !text.contains("HELLO"));
        }
    }

    @Test
    public void aBlankFirstPageIsRecognizedWithNoWordsAndTheOthersAreSearched() throws Exception {
        // Drawing the empty string leaves page one blank, so recognition must handle a page with
        // no words and still index the second page.
        openEditor("", "GREEN APPLE");
        recognizeInEnglish();

        TextView matches = (TextView) searchBar().findViewById(ViewIds.txtShowMatch);
        query("apple");
        ScanPictures.waitFor(() -> matches.getText().toString().equals("1/1"));
        PageViewerFragment viewer = (PageViewerFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageViewer);
        // Viewer items are zero-based, so item 1 is the second page, which holds the only match.
        assertEquals(1, viewer.getViewer().getCurrentItem());
    }

    @Test
    public void searchFindsEachPlaceAndSaysWhenNone() throws Exception {
        openEditor("HELLO WORLD", "GREEN APPLE", "HELLO AGAIN");
        recognizeInEnglish();

        TextView matches = (TextView) searchBar().findViewById(ViewIds.txtShowMatch);
        query("hello");
        ScanPictures.waitFor(() -> matches.getText().length() > 0);
        // HELLO is on pages 1 and 3, so there are two matches. Next moves to the second and the
        // viewer to item 2; Next from the last wraps to the first, and Previous from the first
        // wraps to the last.
        assertEquals("1/2", matches.getText().toString());
        searchBar().findViewById(ViewIds.btnNext).performClick();
        assertEquals("2/2", matches.getText().toString());
        PageViewerFragment viewer = (PageViewerFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageViewer);
        assertEquals(2, viewer.getViewer().getCurrentItem());
        searchBar().findViewById(ViewIds.btnNext).performClick();
        assertEquals("1/2", matches.getText().toString());
        searchBar().findViewById(ViewIds.btnPrevious).performClick();
        assertEquals("2/2", matches.getText().toString());

        query("zebra");
        // A query with no match shows 0/0 rather than an index.
        ScanPictures.waitFor(() -> matches.getText().toString().equals("0/0"));
        query("lo");
        // Parts of words match without regard to case: lo is inside both HELLO words, giving the
        // same two matches.
        ScanPictures.waitFor(() -> matches.getText().toString().equals("1/2"));
        // an empty query has no matches
        query("");
        ScanPictures.waitFor(() -> matches.getText().toString().equals("0/0"));
    }

    @Test
    public void failedDownloadShowsTheErrorDialog() throws Exception {
        // The server is started only to get a free port and is then stopped, so the preferred
        // address refuses the download.
        serveLanguages(false);
        openEditor("HELLO WORLD");
        LanguageSelectDialog dialog = search();
        choose(dialog, "deu");
        dialog.findViewById(ViewIds.btnDownload).performClick();
        ScanPictures.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        // The message names the language in full, German for the code deu, and the language dialog
        // has been closed.
        assertEquals("Unable to download German language file", ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.txtMessage)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zipEntriesStayInsideTheFolder() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first name climbs out of the target with ../, and only the second may be
            // written. Each entry holds one byte.
            for (String name : new String[]{"../outside.traineddata", "inside.traineddata"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        // The data folder does not exist yet, so the extractor creates it while writing the entry
        // that stays inside.
        new ZipExtractor().unzip(zip.getPath(), dir.getPath() + "/data");
        assertTrue(new File(dir, "data/inside.traineddata").isFile());
        assertFalse(new File(dir, "outside.traineddata").exists());
    }

    @Test
    public void downloadProgressRunsToAHundredOnlyWhenTheLengthIsKnown() throws Exception {
        File data = Files.createTempDirectory("langs").toFile();
        byte[] bytes = new byte[100000];
        // Seed 0 gives the same 100000 bytes on every run, and random bytes hardly shrink when
        // zipped, so the download is long enough for several progress reports.
        new Random(0).nextBytes(bytes);
        Files.write(new File(data, "tst.traineddata").toPath(), bytes);
        server = LanguageServer.start(0, data.getPath());
        // The request asks for the data file's name with .zip added, and the download below
        // unpacks it back to tst.traineddata.
        String url = "http://localhost:" + server.getAddress().getPort() + "/languages/tst.traineddata.zip";
        List<Integer> progress = download(url);
        // Progress needs more than one report, starting at 0 or more, never falling, and ending at
        // exactly 100.
        assertTrue(progress.size() > 1 && progress.get(0) >= 0);
        for (int i = 1; i < progress.size(); i++)
            assertTrue(progress.get(i - 1) <= progress.get(i));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // a server that doesn't give the length: no percentages, still unpacked
        byte[] zip;
        try (InputStream in = new URL(url).openStream()) {
            zip = in.readAllBytes();
        }
        // A length of 0 in sendResponseHeaders makes the JDK server send the body chunked, with no
        // Content-Length header.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        chunked.start();
        try {
            // Without a length no percentage can be worked out, so onProgress is never called, yet
            // download still checks that the file was unpacked.
            assertEquals(0, download("http://localhost:" + chunked.getAddress().getPort() + "/tst.zip").size());
        } finally {
            chunked.stop(0);
        }
    }

    private List<Integer> download(String url) throws Exception {
        File dir = Files.createTempDirectory("tessdata").toFile();
        List<Integer> progress = new ArrayList<>();
        // A one-element array lets the listener set a flag that the lambda below can read, since
        // captured locals must be effectively final.
        boolean[] done = {false};
        new ZipDownloadTask(url, dir.getPath() + "/", new DownloadListener() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(int errorCode) {
            }
        }).execute(new String[0]);
        // onComplete runs after the task finishes, so waiting on the flag keeps the file check
        // from running early.
        ScanPictures.waitFor(() -> done[0]);
        // The folder was passed with a trailing slash, and the unpacked file must land directly
        // inside it.
        assertTrue(new File(dir, "tst.traineddata").isFile());
        return progress;
    }

    /** The language server on a free port, or, stopped, an address where nothing answers. */
    private void serveLanguages(boolean running) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = LanguageServer.start(0, LanguageServer.DEFAULT_DATA);
        // The app takes the language base URL from this preference, so it must point at this
        // server before any dialog downloads. commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(OcrPaths.PREF_LANGUAGE_URL, "http://localhost:" + server.getAddress().getPort() + "/languages/").commit();
        if (!running) server.stop(0);
    }

    /** A PDF of one page for each text, drawn large, black on white, opened in the editor. */
    private void openEditor(String... pages) throws Exception {
        // Each call makes a new temporary PDF and keeps it in pdf, so a test can read the saved
        // text back afterwards.
        pdf = File.createTempFile("ocr", ".pdf");
        Document doc = new Document();
        doc.a(pdf.getPath());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "Roboto-Light.ttf"));
        paint.setTextSize(48);
        for (int i = 0; i < pages.length; i++) {
            // Each page is a 600 by 300 white picture, with the text in the light font at size 48,
            // starting at x 40 on a baseline at y 150.
            Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            new Canvas(bitmap).drawText(pages[i], 40, 150, paint);
            Page page = doc.a(i, 600, 300);
            PageContent content = new PageContent();
            content.a(new Matrix(600, 300, 0, 0));
            content.a(page.a(doc.a(bitmap, false)));
            page.a(content);
        }
        doc.f();
        doc.c();
        // The editor opens the file from a view intent with a file URI and a document name extra.
        editor = Robolectric.buildActivity(DocumentEditorFree.class, new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(pdf)).putExtra("getDocumentName", "x")).setup().get();
    }

    /** English installed, the editor's Search recognizes the pages and opens the search bar. */
    private void recognizeInEnglish() throws Exception {
        // A fresh run may have no tessdata folder, so it is made before English is copied in. With
        // English present, the dialog skips the download.
        new File(OcrPaths.DIR_TESSDATA).mkdirs();
        Files.copy(new File(LanguageServer.DEFAULT_DATA, "eng.traineddata").toPath(), new File(OcrPaths.DIR_TESSDATA, "eng.traineddata").toPath(), StandardCopyOption.REPLACE_EXISTING);
        LanguageSelectDialog dialog = search();
        choose(dialog, "eng");
        // With the language installed, the same button starts recognition instead of a download.
        dialog.findViewById(ViewIds.btnDownload).performClick();
        ScanPictures.waitFor(() -> searchBar() != null && searchBar().getVisibility() == View.VISIBLE);
    }

    /** The editor's Search: the language dialog, as the document has no text yet. */
    private LanguageSelectDialog search() {
        // The Search tool is found by its label. With no text in the document yet, the editor
        // answers with the language dialog, taken as the latest dialog.
        ScanPictures.tapTool(((NavigationBarsFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentNavigationBars)).getBottomBar(), "Search");
        return (LanguageSelectDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(LanguageSelectDialog dialog, String code) {
        // Rows are found by language code, so the test does not depend on the list order. A click
        // on the matching row selects it.
        for (int i = 0; i < dialog.items.size(); i++) {
            if (dialog.items.get(i).getCode().equals(code))
                ((ListView) dialog.findViewById(ViewIds.listLang)).performItemClick(null, i, i);
        }
    }

    private void query(String text) {
        EditText field = (EditText) searchBar().findViewById(ViewIds.editTextSearch);
        field.setText(text);
        // Sending the search editor action runs the query the way the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private OcrSearchBar searchBar() {
        return (OcrSearchBar) editor.findViewById(ViewIds.rrSearch);
    }
}
