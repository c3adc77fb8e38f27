/*
 * Tests the page model behind the document editor: a page saved into a PDF and rendered back as a
 * thumbnail, pages moved within a document, and rotations saved for a PDF that already turns a
 * page. AppLimits is one shared instance, so each test that uses it clears it first. openDocument
 * loads a PDF's pages into the pages list, and hasUnsavedEdits reports whether anything has
 * changed since.
 */
package si.evlarix.myscans.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscanscommon.utils.ThumbnailService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLimitsTest {
    static {
        nu.pattern.OpenCV.loadLocally();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A page made from a JPEG is saved into the PDF, and its thumbnail shows that picture. */
    @Test
    public void savedPageRendersBackAsThumbnail() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A strong red fill makes the thumbnail's middle pixel easy to tell from white or gray.
        new Canvas(picture).drawColor(Color.rgb(200, 30, 30));
        String pdf = new File(folder.getRoot(), "doc.pdf").getPath();
        ScanPictures.onePageDocument(picture, pdf);

        // A one-page PDF must give exactly one thumbnail, asked for at 60 by 80.
        Bitmap[] thumbnails = ThumbnailService.loadThumbnails(pdf, 60, 80, 1f, 0, 3);
        assertEquals(1, thumbnails.length);
        int middle = thumbnails[0].getPixel(thumbnails[0].getWidth() / 2, thumbnails[0].getHeight() / 2);
        // The pixel in hex is the failure message, so a wrong colour is shown.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 150 && Color.green(middle) < 80);
    }

    /** A moved page shifts the pages between by one; a target past either end stops there. */
    @Test
    public void movingAPageShiftsTheOthersAndStopsAtTheEnds() {
        AppLimits document = AppLimits.getInstance();
        document.clear();
        // Each new page's pageIndex is set to its starting position, so order shows where every
        // original page went.
        for (int i = 0; i < 4; i++) document.addNewPage().pageIndex = i;
        // Moving page 0 to position 2 shifts pages 1 and 2 one place forward: 0 1 2 3 becomes 1 2
        // 0 3.
        document.movePage(0, 2);
        assertEquals("1 2 0 3", order(document));
        // A target of -5 is held at 0, so the last page, 3, goes first: 1 2 0 3 becomes 3 1 2 0.
        document.movePage(3, -5);
        assertEquals("3 1 2 0", order(document));
        // A target of 99 is held at the last position, so the page at index 1 goes to the end: 3 1
        // 2 0 becomes 3 2 0 1.
        document.movePage(1, 99);
        assertEquals("3 2 0 1", order(document));
    }

    /** A copied page that the PDF already turns keeps that turn, with the user's turn added. */
    @Test
    public void aTurnedPageKeepsItsOwnTurnWhenSaved() throws Exception {
        MediaStorage.init(RuntimeEnvironment.getApplication());
        File pdf = new File(folder.getRoot(), "turned.pdf");
        try (PDDocument doc = new PDDocument()) {
            // The first page is 200 wide by 300 high with a stored rotation of 90. The second is
            // 300 by 200 with none.
            PDPage page = new PDPage(new PDRectangle(200, 300));
            page.setRotation(90);
            doc.addPage(page);
            doc.addPage(new PDPage(new PDRectangle(300, 200)));
            doc.save(pdf);
        }
        AppLimits document = AppLimits.getInstance();
        document.clear();
        document.openDocument(pdf.getPath());
        assertFalse(document.hasUnsavedEdits());
        // The user turns the first page by 90 and moves the second to the front, and either change
        // counts as an unsaved edit.
        document.pages.get(0).setRotation(90);
        document.movePage(1, 0);
        assertTrue(document.hasUnsavedEdits());
        ScanPictures.save(document);

        try (PDDocument doc = PDDocument.load(pdf)) {
            // After the move, the first saved page is the 300x200 one, still unturned. The turned
            // page is now second, its own 90 plus the user's 90 making 180.
            assertEquals(300, (int) doc.getPage(0).getMediaBox().getWidth());
            assertEquals(0, doc.getPage(0).getRotation());
            assertEquals(180, doc.getPage(1).getRotation());
        }
    }

    private static String order(AppLimits document) {
        StringBuilder order = new StringBuilder();
        for (ScanPage page : document.pages) order.append(order.length() > 0 ? " " : "").append(page.pageIndex);
        return order.toString();
    }
}
