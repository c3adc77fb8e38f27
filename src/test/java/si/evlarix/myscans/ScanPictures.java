package si.evlarix.myscans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import si.evlarix.myscans.camera.CameraStandIn;
import si.evlarix.myscans.imaging.MatrixRotator;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.ScrollListener;
import si.evlarix.myscans.pages.AppLimits;

/** Test pictures and documents, tool bar taps, leaving the editor, service binds and waits for background work, for the tests; loads OpenCV's natives once. */
public class ScanPictures {

    static {
        // Runs once, when the class loads, before any Mat is made.
        nu.pattern.OpenCV.loadLocally();
    }

    /** The page of page(): bottom-left, bottom-right, top-right, top-left, in 0..1 of 1200x900. */
    public static final float[] PAGE = {230 / 1200f, 720 / 900f, 980 / 1200f, 700 / 900f, 950 / 1200f, 180 / 900f, 250 / 1200f, 200 / 900f};

    /** PAGE as the screen shows the photo turned 90 degrees, from its bottom-left corner. */
    public static float[] turnedPage() {
        // rotatePoints turns the array it is given, so PAGE itself is cloned first.
        float[] turned = PAGE.clone();
        MatrixRotator.rotatePoints(turned, 90);
        float[] ordered = new float[8];
        // Shifting by two floats moves one corner. ordered[0..1] is turned[2..3], and turned's
        // first corner ends up in ordered[6..7].
        for (int i = 0; i < 8; i++) ordered[i] = turned[(i + 2) % 8];
        return ordered;
    }

    /** A dark quadrilateral on a light ground, 1200x900, as the camera stand-in's picture. */
    public static String page(File dir) {
        // Mat takes rows before columns, so this is 1200 wide and 900 high.
        Mat picture = new Mat(900, 1200, CvType.CV_8UC3, new Scalar(225, 225, 225));
        Point[] corners = new Point[4];
        // The first corner, for example, is (230, 720) in picture pixels.
        for (int i = 0; i < 4; i++) corners[i] = new Point(PAGE[2 * i] * 1200, PAGE[2 * i + 1] * 900);
        Imgproc.fillConvexPoly(picture, new MatOfPoint(corners), new Scalar(40, 40, 40));
        String path = new File(dir, "picture.jpg").getPath();
        Imgcodecs.imwrite(path, picture);
        System.setProperty(CameraStandIn.PICTURE, path);
        return path;
    }

    /**
     * A cropped page, 300x400: paper lit from the right (176 to 235), a black line at y 112-117
     * and a red one at y 267-272, from x 60 to 240.
     */
    public static String paper(File dir) {
        Mat paper = new Mat(400, 300, CvType.CV_8UC3);
        // Each column gets the same value in all three channels, so it stays gray. At x 150 that
        // value is 170 + 150 * 65 / 300 = 202.5.
        for (int x = 0; x < 300; x++) paper.colRange(x, x + 1).setTo(new Scalar(170 + x * 65 / 300.0, 170 + x * 65 / 300.0, 170 + x * 65 / 300.0));
        Imgproc.rectangle(paper, new Point(60, 112), new Point(240, 117), new Scalar(20, 20, 20), -1);
        // OpenCV colours are blue, green, red, so (40, 40, 200) is red. A thickness of -1 fills
        // the rectangle.
        Imgproc.rectangle(paper, new Point(60, 267), new Point(240, 272), new Scalar(40, 40, 200), -1);
        String path = new File(dir, "paper.jpg").getPath();
        Imgcodecs.imwrite(path, paper);
        return path;
    }

    /** Lets the main looper and the background work (a minute at most) run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 10 ms of looper time and sleeps 10 ms of real time, so work off the main
        // thread can also finish.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle runs whatever is still due. The condition is then checked once more, so
        // success in the final round still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Taps the item of a tool bar (the editor's, the stamp cropper's) that has this label. */
    public static void tapTool(ViewGroup bar, String label) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Items without a title view are skipped, and every item with the label is clicked,
            // not only the first.
            TextView title = (TextView) bar.getChildAt(i).findViewById(si.evlarix.R.id.textViewToolBarItem);
            if (title != null && title.getText().toString().equals(label)) bar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document of one page made from this picture, saved to the PDF at pdf. */
    public static void onePageDocument(Bitmap picture, String pdf) throws InterruptedException {
        MediaStorage.init(RuntimeEnvironment.getApplication());
        String jpeg = MediaStorage.newTempImagePath();
        MediaStorage.saveBitmap(picture, jpeg);
        AppLimits document = AppLimits.getInstance();
        // The document is a singleton, so it is cleared before the new PDF is opened.
        document.clear();
        document.openDocument(pdf);
        document.addNewPage().setSavedPath(jpeg);
        save(document);
    }

    /** Saves the document and waits until the save is done. */
    public static void save(AppLimits document) throws InterruptedException {
        // An array, so the anonymous listener can set the flag.
        boolean[] saved = {false};
        document.saveDocument(new ScrollListener() {
            @Override
            public void onScroll(float pos, long reset) {
            }

            @Override
            public void onScroll(float pos) {
                // Only the one-argument call marks the save as done.
                saved[0] = true;
            }
        }, null);
        waitFor(() -> saved[0]);
    }

    /** Back until the editor finishes; while its saving dialog shows, back would go to the dialog. */
    public static void leave(DocumentActivity editor) throws InterruptedException {
        // At most five presses. Each press gets two seconds of looper time, then a wait until the
        // editor finishes or the "dialog" fragment is gone.
        for (int i = 0; i < 5 && !editor.isFinishing(); i++) {
            editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> editor.isFinishing() || editor.getFragmentManager().findFragmentByTag("dialog") == null);
        }
    }

    /** Robolectric binds no service by itself: binding a service of this type reaches a real one. */
    public static void bind(Class<? extends Service> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Registers the binder that the service's onBind returns, so binding with this intent
        // connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), Robolectric.setupService(type).onBind(intent));
    }
}
