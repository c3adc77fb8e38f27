package si.evlarix.myscans.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.options.PageFormat;

@RunWith(RobolectricTestRunner.class)
public class ScanProcessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cornersOfThePageInAPhotoAndInPreviewFrames() throws Exception {
        String photo = ScanPictures.page(folder.getRoot());
        assertArrayEquals(ScanPictures.PAGE, ScanProcessor.detectCornersFromFile(photo), 0.02f);

        // A 640x480 preview frame, turned 90 degrees on screen, gives the page turned the same way.
        Mat gray = Imgcodecs.imread(photo, Imgcodecs.IMREAD_GRAYSCALE);
        Imgproc.resize(gray, gray, new Size(640, 480));
        byte[] frame = new byte[640 * 480 * 3 / 2];
        gray.get(0, 0, frame);
        CornerDetector.startWorker();
        double[][] corners = CornerDetector.processFrame(frame, 640, 480, 90, false);
        for (int i = 0; i < 8; i++) {
            assertEquals(ScanPictures.turnedPage()[i], corners[0][i], 0.03);
            assertEquals(corners[0][i], corners[1][i], 1e-9);
        }
        // A frame without a page: none found in it, while the smoothed corners hold.
        byte[] blank = new byte[frame.length];
        corners = CornerDetector.processFrame(blank, 640, 480, 90, false);
        assertEquals(-1, corners[0][0], 0);
        assertEquals(ScanPictures.turnedPage()[0], corners[1][0], 0.03);
        // A new run forgets the earlier frames.
        CornerDetector.startWorker();
        assertEquals(-1, CornerDetector.processFrame(blank, 640, 480, 90, false)[1][0], 0);
    }

    @Test
    public void perspectiveCropTakesTheShorterSidesOrThePageFormat() throws Exception {
        String photo = ScanPictures.page(folder.getRoot());
        String out = new File(folder.getRoot(), "out.jpg").getPath();

        ScanProcessor.cropImageFile(photo, out, ScanPictures.PAGE, 0, 0, false, null);
        Mat page = Imgcodecs.imread(out);
        assertEquals(new Size(700, 520), page.size());
        assertEquals(40, page.get(260, 350)[0], 10);

        ScanProcessor.cropImageFile(photo, out, ScanPictures.PAGE, PageFormat.A4.getRatio(), 0, false, null);
        assertEquals(new Size(700, 495), Imgcodecs.imread(out).size());

        // The cropper's points are on the photo turned as shown; the page stays turned.
        ScanProcessor.cropImageFile(photo, out, ScanPictures.turnedPage(), 0, 90, true, null);
        assertEquals(new Size(520, 700), Imgcodecs.imread(out).size());
    }
}
