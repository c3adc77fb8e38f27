/*
 * Drives the filter screen under Robolectric, with native graphics, on a generated photo of paper.
 * It checks which filter is active, what the filtered image file holds at chosen pixels, and what
 * result intent the screen returns. The open and choose helpers both wait for the progress dialog
 * to close, because each filter is applied in the background and writes a new file whose path is
 * then read from currentImagePath. One test walks the two tutorial hints, the filter popup and the
 * brightness slider, then adds another page. The other applies every filter in turn and samples
 * pixels of each result.
 */
package si.evlarix.myscans.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.views.BottomToolBar;
import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    FiltersActivity open(Intent intent) throws Exception {
        // The activity reads its source picture from this extra, so the extra must be set before
        // the activity is built.
        intent.putExtra("imagePath", ScanPictures.paper(folder.getRoot()));
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        // setup returns before the first filter has finished, so the helper polls until the dialog
        // hides; only then does currentImagePath name the finished file.
        ScanPictures.waitFor(() -> !filters.progressDialog.isShowing());
        return filters;
    }

    void choose(FiltersActivity filters, FilterType type) throws Exception {
        filters.setFilter(type);
        ScanPictures.waitFor(() -> !filters.progressDialog.isShowing());
    }

    @Test
    public void filtersWithPreviewsSlidersTutorialsAndAnotherPage() throws Exception {
        FiltersActivity filters = open(new Intent());
        // Auto tone is the default; the first hint points at the filter button and opens the filters.
        assertEquals(FilterType.AUTOTONE, filters.currentFilter);
        View hint = filters.findViewById(ViewIds.tutorialViewFilters);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView original = popup.getContentView().findViewById(ViewIds.imageViewFiltersOriginal);
        ImageView bw = popup.getContentView().findViewById(ViewIds.imageViewFiltersBWOutline);
        // The popup previews are rendered in the background. The wait holds until the outline
        // preview has a bitmap that is not the same object as the original preview's bitmap.
        ScanPictures.waitFor(() -> bw.getDrawable() != null && ((BitmapDrawable) bw.getDrawable()).getBitmap() != ((BitmapDrawable) original.getDrawable()).getBitmap());
        popup.getContentView().findViewById(ViewIds.imageViewFiltersGrayscale).performClick();
        ScanPictures.waitFor(() -> !filters.progressDialog.isShowing());
        assertEquals(FilterType.GRAYSCALE, filters.currentFilter);

        // Then the second hint points at the sliders, which slide in; brightness is saved on release.
        View tip = filters.findViewById(ViewIds.tutorialViewContrast);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        // Idling the main looper for a second lets the sliders finish sliding in before the
        // brightness row's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View slider = filters.findViewById(ViewIds.seekBarBrightness);
        assertEquals(View.VISIBLE, filters.findViewById(ViewIds.linearLayoutBrightness).getVisibility());
        String gray = filters.currentImagePath;
        // OpenCV's get takes the row first, so this is the pixel at x 30, y 200, read as its first
        // (blue) value from a three-channel read.
        double before = Imgcodecs.imread(gray).get(200, 30)[0];
        // A press at the top and a release a quarter of the bar's height lower is the drag the
        // slider takes as more brightness. The release writes a new file, so the path changes and
        // the same pixel becomes more than 20 brighter.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, slider.getHeight() / 4f, 0));
        assertNotSame(gray, filters.currentImagePath);
        assertTrue(Imgcodecs.imread(filters.currentImagePath).get(200, 30)[0] > before + 20);

        ((BottomToolBar) filters.findViewById(ViewIds.bottomBar)).getToolItem(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertEquals(filters.currentImagePath, shadowOf(filters).getResultIntent().getStringExtra("imagePath"));
        assertTrue(shadowOf(filters).getResultIntent().getBooleanExtra("addAnotherPage", false));
    }

    /** The pixel of the filtered page at x, y, as B, G, R (or gray). */
    static double[] at(FiltersActivity filters, int x, int y) {
        // IMREAD_UNCHANGED keeps the channel count the file was saved with, so the array length
        // shows whether the result is gray (1) or colour (3).
        Mat page = Imgcodecs.imread(filters.currentImagePath, Imgcodecs.IMREAD_UNCHANGED);
        return page.get(y, x);
    }

    @Test
    public void eachFilterOnThePage() throws Exception {
        FiltersActivity filters = open(new Intent().putExtra("noAddingAnotherPage", true));
        // With noAddingAnotherPage the add-page item is INVISIBLE rather than gone, so
        // getToolItem(2) still returns it.
        assertEquals(View.INVISIBLE, ((BottomToolBar) filters.findViewById(ViewIds.bottomBar)).getToolItem(2).getVisibility());
        // Auto tone whitens the unevenly lit paper and keeps the colours.
        assertTrue(at(filters, 20, 200)[0] > 235 && at(filters, 280, 200)[0] > 235);
        // Values come in B, G, R order. Index 2 is red, so this point of the red line must stay
        // strongly red, with blue and green low.
        double[] red = at(filters, 150, 270);
        assertTrue(red[2] > 150 && red[0] < 120 && red[1] < 120);
        assertTrue(at(filters, 150, 115)[2] < 80);

        choose(filters, FilterType.BW);
        // Black and white is saved single-channel, so both the white background and the dark line
        // are read from index 0.
        assertEquals(1, at(filters, 20, 200).length);
        assertTrue(at(filters, 20, 200)[0] > 235 && at(filters, 150, 115)[0] < 80);

        // Grayscale keeps the light as it was.
        choose(filters, FilterType.GRAYSCALE);
        assertEquals(1, at(filters, 20, 200).length);
        // Within 12 either way, the gray value at this point must fall between 164 and 188.
        assertEquals(176, at(filters, 20, 200)[0], 12);

        // The colour outline keeps the lines in their colours on white.
        choose(filters, FilterType.COLOROUTLINE);
        assertTrue(at(filters, 20, 200)[0] > 240);
        red = at(filters, 150, 270);
        // The red line must keep its hue: its red value exceeds both blue and green by more than
        // 60.
        assertTrue(red[2] > red[0] + 60 && red[2] > red[1] + 60);

        choose(filters, FilterType.BWOUTLINE);
        assertTrue(at(filters, 20, 200)[0] > 240 && at(filters, 150, 115)[0] < 60);

        // Once ORIGINAL is chosen, tool item 4 returns the untouched source path, imagePath, and
        // does not ask for another page.
        choose(filters, FilterType.ORIGINAL);
        ((BottomToolBar) filters.findViewById(ViewIds.bottomBar)).getToolItem(4).performClick();
        assertEquals(filters.imagePath, shadowOf(filters).getResultIntent().getStringExtra("imagePath"));
        assertFalse(shadowOf(filters).getResultIntent().getBooleanExtra("addAnotherPage", true));
    }
}
