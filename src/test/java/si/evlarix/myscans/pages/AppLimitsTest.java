package si.evlarix.myscans.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.radaee.pdf.Global;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.ScrollListener;
import si.evlarix.myscanscommon.utils.ThumbnailService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLimitsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A page made from a JPEG is saved into the PDF, and its thumbnail shows that picture. */
    @Test
    public void savedPageRendersBackAsThumbnail() throws Exception {
        Global.a(RuntimeEnvironment.getApplication());
        MediaStorage.init(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(200, 30, 30));
        String jpeg = MediaStorage.newTempImagePath();
        MediaStorage.saveBitmap(picture, jpeg);

        AppLimits document = AppLimits.getInstance();
        document.clear();
        String pdf = new File(folder.getRoot(), "doc.pdf").getPath();
        document.openDocument(pdf);
        document.addNewPage().setSavedPath(jpeg);
        final boolean[] saved = {false};
        document.saveDocument(new ScrollListener() {
            @Override
            public void onScroll(float pos, long reset) {
            }

            @Override
            public void onScroll(float pos) {
                saved[0] = true;
            }
        }, null);
        for (long end = System.currentTimeMillis() + 20000; !saved[0] && System.currentTimeMillis() < end; ) Thread.sleep(20);

        Bitmap[] thumbnails = ThumbnailService.loadThumbnails(pdf, 60, 80, 1f, 0, 3);
        assertEquals(1, thumbnails.length);
        int middle = thumbnails[0].getPixel(thumbnails[0].getWidth() / 2, thumbnails[0].getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 150 && Color.green(middle) < 80);
    }
}
