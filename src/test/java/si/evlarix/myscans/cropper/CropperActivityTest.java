/*
 * Runs CropperActivity on a page photo written to a temporary folder, with the worker service
 * bound, and checks corner finding, cropping into FiltersActivity, and corner edits by hand. open
 * passes the photo path, a rotation of 90 and whether edges are to be found, then waits until the
 * activity can process and the crop view holds its bitmap. leave pauses the activity after each
 * test.
 */
package si.evlarix.myscans.cropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.filters.FiltersActivity;
import si.evlarix.myscans.options.PageFormat;
import si.evlarix.myscans.services.MyScansWorkerService;
import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String photo;
    ActivityController<CropperActivity> controller;

    @Before
    public void photo() {
        photo = ScanPictures.page(folder.getRoot());
        ScanPictures.bind(MyScansWorkerService.class);
    }

    @After
    public void leave() {
        // Leaving unbinds the worker service, which the next test binds anew.
        controller.pause();
    }

    CropperActivity open(boolean processEdges) throws Exception {
        Intent intent = new Intent().putExtra("imgePath", photo).putExtra("imgeRotation", 90).putExtra("imgeProcessEdges", processEdges).putExtra("imageIsNew", true);
        controller = Robolectric.buildActivity(CropperActivity.class, intent).setup();
        CropperActivity cropper = controller.get();
        // Both conditions must hold before a test reads corners or the bitmap.
        ScanPictures.waitFor(() -> cropper.canProcess && cropper.cropImage.getBitmap() != null);
        return cropper;
    }

    /**
     * With edge finding on, each corner value lies within 0.02 of the turned page. Tool 4 crops
     * and starts FiltersActivity with a file of about 520 by 700 pixels, within 30 either way.
     */
    @Test
    public void cornersAreFoundAndThePageIsCroppedThenFiltered() throws Exception {
        CropperActivity cropper = open(true);
        float[] points = cropper.cropImage.getCropperPoints();
        for (int i = 0; i < 8; i++) assertEquals(ScanPictures.turnedPage()[i], points[i], 0.02);

        cropper.bottomToolBar.getToolItem(4).performClick();
        ScanPictures.waitFor(() -> shadowOf(cropper).peekNextStartedActivity() != null);
        Intent filters = shadowOf(cropper).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        Size cropped = Imgcodecs.imread(filters.getStringExtra("imagePath")).size();
        assertEquals(520, cropped.width, 30);
        assertEquals(700, cropped.height, 30);

        // The filters result is passed back: its imagePath becomes imgePath, addAnotherPage is
        // kept, and the cropper finishes.
        shadowOf(cropper).receiveResult(filters, Activity.RESULT_OK, new Intent().putExtra("imagePath", "filtered").putExtra("addAnotherPage", true));
        assertTrue(cropper.isFinishing());
        assertEquals("filtered", shadowOf(cropper).getResultIntent().getStringExtra("imgePath"));
        assertTrue(shadowOf(cropper).getResultIntent().getBooleanExtra("addAnotherPage", false));
    }

    @Test
    public void cornersMoveByTouchTurnResetAndTakeAPageFormat() throws Exception {
        CropperActivity cropper = open(false);
        CropImage image = cropper.cropImage;
        // Normalized x,y pairs with y running down: bottom-left, bottom-right, top-right,
        // top-left. Without edge finding, the corners cover the whole picture.
        float[] full = {0, 1, 1, 1, 1, 0, 0, 0};
        assertArrayEquals(full, image.getCropperPoints(), 0.001f);

        // The bottom-left corner, dragged up and right, with the magnifier over it.
        float x = image.imageBounds.left, y = image.imageBounds.bottom;
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 20, y - 30, 0));
        // The magnifier's visibility is checked only after a draw, so the view is drawn into a
        // scratch bitmap first.
        image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(image.getWidth(), image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, cropper.magnifierView.getVisibility());
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 20, y - 30, 0));
        image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(image.getWidth(), image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.INVISIBLE, cropper.magnifierView.getVisibility());
        float[] moved = image.getCropperPoints();
        // A drag of 20 right and 30 up moves the bottom-left corner to (20/width, 1 - 30/height);
        // with a width of 400, x becomes 0.05.
        assertEquals(20 / image.imageBounds.width(), moved[0], 0.01);
        assertEquals(1 - 30 / image.imageBounds.height(), moved[1], 0.01);

        // Turning by -90 turns the picture and the corners with it.
        cropper.bottomToolBar.getToolItem(0).performClick();
        // Two seconds of looper time let the turn finish. The rotation goes from 90 to 0, and
        // canRotate is true again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, image.getImageRotation());
        assertTrue(cropper.canRotate);

        // "All" puts the corners back on the whole picture.
        cropper.bottomToolBar.getToolItem(1).performClick();
        assertArrayEquals(full, image.getCropperPoints(), 0.001f);

        // The title opens the page formats.
        cropper.topNavigationBar.findViewById(ViewIds.textViewTitle).performClick();
        assertTrue(cropper.aspectPicker.isShowing());
        cropper.aspectPicker.getContentView().findViewById(ViewIds.pageFormatLayoutPageFormatA4).performClick();
        assertEquals(PageFormat.A4, cropper.aspectMode);
        // Choosing A4 sets both the mode and its ratio exactly.
        assertEquals(PageFormat.A4.getRatio(), cropper.aspectRatio, 0);
    }
}
