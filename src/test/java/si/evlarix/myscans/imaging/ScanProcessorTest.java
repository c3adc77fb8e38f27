/*
 * Tests the scan image pipeline on a generated page photo: the corner detector fed raw preview
 * frames, and the perspective crop that writes a flattened page to a file. CornerDetector keeps
 * smoothed corners across the frames of one run, and each startWorker call begins a new run with
 * none.
 */
package si.evlarix.myscans.imaging;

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
    public void aPreviewFrameWithoutThePageFindsNoneWhileTheSmoothedCornersHold() throws Exception {
        // A 640x480 preview frame of the page, turned 90 degrees on screen (the camera test checks its corners).
        Mat gray = Imgcodecs.imread(ScanPictures.page(folder.getRoot()), Imgcodecs.IMREAD_GRAYSCALE);
        Imgproc.resize(gray, gray, new Size(640, 480));
        // 640*480*3/2 = 460800 bytes is the size of a 4:2:0 frame. The 307200 gray bytes copied
        // next fill the luminance plane, and the rest stays zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        gray.get(0, 0, frame);
        CornerDetector.startWorker();
        // The first frame, holding the page, seeds the smoothed corners that the blank frame below
        // is checked against.
        CornerDetector.processFrame(frame, 640, 480, 90, false);
        // A frame without a page: none found in it, while the smoothed corners hold.
        byte[] blank = new byte[frame.length];
        double[][] corners = CornerDetector.processFrame(blank, 640, 480, 90, false);
        // Row 0 holds the corners found in this frame, or -1 when none were found. Row 1 holds the
        // smoothed corners, which still match the page turned 90 degrees to within 0.03.
        assertEquals(-1, corners[0][0], 0);
        assertEquals(ScanPictures.turnedPage()[0], corners[1][0], 0.03);
        // A new run forgets the earlier frames.
        CornerDetector.startWorker();
        // After a new run starts, a blank first frame has no smoothed corners either, so row 1 is
        // also -1.
        assertEquals(-1, CornerDetector.processFrame(blank, 640, 480, 90, false)[1][0], 0);
    }

    @Test
    public void perspectiveCropTakesTheShorterSidesOrThePageFormat() throws Exception {
        String photo = ScanPictures.page(folder.getRoot());
        String out = new File(folder.getRoot(), "out.jpg").getPath();

        // A ratio of 0 leaves the output size to the page's shorter opposite sides, here 700 by
        // 520. The middle pixel is the page's dark content, at 40 within 10.
        ScanProcessor.cropImageFile(photo, out, ScanPictures.PAGE, 0, 0, false, null);
        Mat page = Imgcodecs.imread(out);
        assertEquals(new Size(700, 520), page.size());
        assertEquals(40, page.get(260, 350)[0], 10);

        // With the A4 ratio the width stays 700 and the height becomes 495; 700 / 495 is about
        // 1.414, the A4 side ratio.
        ScanProcessor.cropImageFile(photo, out, ScanPictures.PAGE, PageFormat.A4.getRatio(), 0, false, null);
        assertEquals(new Size(700, 495), Imgcodecs.imread(out).size());
    }
}
