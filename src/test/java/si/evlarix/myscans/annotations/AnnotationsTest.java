/*
 * Exercises the editor's annotate mode from end to end under Robolectric with native graphics.
 * Most cases build a one-page PDF from a striped picture, open it in the free editor and tap the
 * page open from the strip. They then pick tools from the bottom bar and options from their popup,
 * draw with touches given in page pixels, and read the saved page image or PDF back.
 * StampManager's instance carries the tool and the selected stamp file, so each case first clears
 * them. One case walks the stamps screen through the camera, the stamp cropper and the signature
 * pad, and checks the files kept in the app's stamps directory.
 */
package si.evlarix.myscans.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import si.evlarix.myscans.MyHorizontalListView;
import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.camera.CameraV2Activity;
import si.evlarix.myscans.fragments.NavigationBarsFragment;
import si.evlarix.myscans.fragments.PageSelectFragment;
import si.evlarix.myscans.fragments.PageViewerFragment;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.services.MyScansWorkerService;
import si.evlarix.myscanscommon.utils.ThumbnailService;
import si.evlarix.myscansfree.DocumentEditorFree;
import si.evlarix.res.ViewIds;

/**
 * Annotate mode of the editor, on a page of 300x400 that the view shows at 320x427, 22 below its
 * top: white, with 16 px black and white stripes from y 40 to 140.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationsTest {
    /**
     * Holds the PDF and the camera picture; JUnit makes a fresh folder for each case and deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by openEditor; every helper that looks up fragments or dispatches touches reads it, so
     * openEditor must run first.
     */
    private DocumentEditorFree editor;
    private File pdf;

    @Before
    public void noTool() {
        // Without these resets a case could start in the tool, or with the stamp file, that an
        // earlier case left in StampManager.
        StampManager.getInstance().toggleMode(AnnotationTool.NONE);
        StampManager.getInstance().setSelectedFile(null);
    }

    @Test
    public void blurSoftensTheRegionAsStrongAsTheIntensityChosen() throws Exception {
        openEditor();
        annotate("Blur");
        // the lightest blur along y 70, the strongest along y 110
        option(1, 0);
        drag(60, 70, 240, 70);
        option(1, 2);
        drag(60, 110, 240, 110);
        Bitmap page = save();

        // Stripes start every 32 px and are 16 wide, so x 128 to 143 is black: 136 is the middle
        // of that stripe and 143 its last column, where blur first mixes in the white from 144.
        assertTrue(gray(page, 136, 70) < 60);          // inside a black stripe: still black
        assertTrue(gray(page, 143, 70) > 60);          // at its edge: softened
        assertTrue(gray(page, 136, 110) > 80);         // the strongest: gray
        // y 50 lies among the stripes but 20 above the lighter drag and 60 above the stronger one.
        assertTrue(gray(page, 136, 50) < 60);          // untouched
    }

    @Test
    public void penDrawsInTheChosenSizeColourAndOpacityAndTheEraserWipes() throws Exception {
        openEditor();
        annotate("Pen");
        option(0, 2);      // 10 px
        option(1, 6);      // blue
        option(2, 0);      // opaque
        // The line lies at y 300, well below the stripes that end at 140, so the white ground
        // around it shows the pen's width.
        drag(60, 300, 240, 300);
        annotate("Eraser");
        option(0, 3);      // 20 px
        // The eraser covers x 170 to 260, so x 100 keeps the pen line while x 200 falls inside the
        // wiped span.
        drag(170, 300, 260, 300);
        Bitmap page = save();

        int pen = page.getPixel(100, 300);
        assertTrue(Integer.toHexString(pen), Color.blue(pen) > 200 && Color.red(pen) < 60);
        // A 10 px line centred on y 300 spans roughly 295 to 305, so y 308 lies just outside it.
        assertTrue(gray(page, 100, 308) > 240);         // outside its 10 px
        assertTrue(gray(page, 200, 300) > 240);         // erased
        // The chosen colour and eraser size are also kept in StampManager's callback objects, and
        // these asserts read them from there.
        assertEquals(PenColor.COLOR_6, StampManager.getInstance().getCallbacks().color);
        assertEquals(EraserSize.SIZE_3, StampManager.getInstance().getItemCallbacks().size);
    }

    @Test
    public void stampFromThePickerIsMovedResizedAndRemoved() throws Exception {
        Bitmap green = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // Saving a stamp first means that Sign opens the picker, whereas the stamps-screen case
        // below starts with none, and there Sign opens the stamps screen instead.
        StampManager.getInstance().saveStamp(RuntimeEnvironment.getApplication(), green, true);
        openEditor();
        annotate("Sign");
        // placed in the middle, a third of the view wide: page x 100 to 200, y 175 to 225
        pickStamp();
        // The drag runs from the stamp's centre, 150,200, to 150,280, so afterwards the stamp
        // covers x 100 to 200 and y 255 to 305.
        drag(150, 200, 150, 280);                       // moved down by 80
        // The touch starts at 225,330, which is 25 page pixels right of and below the moved
        // stamp's bottom-right corner at 200,305.
        drag(225, 280 + 50, 255, 280 + 50);             // its resize handle, right by 30 (page px)
        topBar().getLeftElement().performClick();       // the picker again: a second stamp ...
        pickStamp();
        // The second stamp is placed like the first, at x 100 to 200 and y 175 to 225, so 225,150
        // is 25 px right of and above its top-right corner.
        touch(MotionEvent.ACTION_DOWN, 225, 200 - 50);  // ... that its delete handle removes
        touch(MotionEvent.ACTION_UP, 225, 200 - 50);
        Bitmap page = save();

        // With the second stamp deleted and the first moved down, the first stamp's old centre is
        // blank white again.
        assertTrue(gray(page, 150, 200) > 240);
        assertTrue(green(page.getPixel(150, 280)));
        assertTrue(green(page.getPixel(210, 280)));     // past its first width
    }

    @Test
    public void leavingAsksDiscardDropsTheDrawingAndSaveKeepsItInThePdf() throws Exception {
        openEditor();
        annotate("Pen");
        drag(60, 300, 240, 300);
        // The drawing waits on the save dialog's answer: cancel keeps it and stays in the mode,
        // while discard drops it and leaves the page unchanged.
        answer(ViewIds.annotation_dialog_cancel);
        assertTrue(navigationBars().isAnnotationMode());
        answer(ViewIds.annotation_dialog_discard);
        assertFalse(navigationBars().isAnnotationMode());
        assertFalse(AppLimits.getInstance().pages.get(0).isChanged());

        annotate("Pen");
        drag(60, 300, 240, 300);
        answer(ViewIds.annotation_dialog_save);
        // back closes the page, then edit mode, then saves the document
        ScanPictures.leave(editor);
        Bitmap saved = ThumbnailService.loadThumbnails(pdf.getPath(), 300, 400, 1f, 0, 1)[0];
        // The page point 150,300 is scaled to the decoded bitmap's own size, so the check holds
        // even if the thumbnail doesn't come back at exactly 300x400.
        int pen = saved.getPixel(150 * saved.getWidth() / 300, 300 * saved.getHeight() / 400);
        assertTrue(Integer.toHexString(pen), Color.red(pen) > 200 && Color.green(pen) < 180);
    }

    @Test
    public void stampsScreenKeepsAPhotoStampAndASignatureAndDeletesOnlyWhenConfirmed() throws Exception {
        openEditor();
        annotate("Sign");                               // no stamps yet: their screen opens
        // getNextStartedActivity hands over the intent that Sign started, because Robolectric
        // doesn't launch it. The case builds the screen itself and keeps its controller to pause
        // and resume it around the child screens.
        ActivityController<StampsAndSignaturesActivity> screenController = Robolectric.buildActivity(StampsAndSignaturesActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        StampsAndSignaturesActivity screen = screenController.get();

        // a photo from the camera stand-in, turned, erased across its middle, its left side cut off
        screen.findViewById(ViewIds.buttonTakePhoto).performClick();
        // The intent is kept so that the camera's result can be delivered back to the screen under
        // the same request.
        Intent shoot = shadowOf(screen).getNextStartedActivity();
        // ScanPictures.page writes the dark quadrilateral picture and points CameraStandIn.PICTURE
        // at it, so the shot taken below is that picture.
        ScanPictures.page(folder.getRoot());
        // The grant comes before setup, so the camera activity already holds the permission when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraV2Activity camera = Robolectric.buildActivity(CameraV2Activity.class, shoot).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.findViewById(si.evlarix.R.id.imageViewTakePhoto).performClick();
        ScanPictures.waitFor(() -> camera.findViewById(ViewIds.imageViewPhotoPreview).getVisibility() == View.VISIBLE);
        camera.finishAndReturnPhotos(null);
        // Pausing and stopping the screen before receiveResult follows the order in which a
        // covered activity gets a result on Android.
        screenController.pause().stop();
        shadowOf(screen).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        CropStampActivity crop = Robolectric.buildActivity(CropStampActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The cropper's bitmap may arrive from background work, so the wait lets that work and the
        // looper run until it is set.
        ScanPictures.waitFor(() -> crop.stampCropView.getBitmap() != null);
        ScanPictures.tapTool(crop.findViewById(ViewIds.bottomToolBar), "Rotate");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MyStampCropView view = crop.stampCropView;
        // A bitmap fits by width or by height, whichever is smaller. For example, a 1200x900
        // bitmap in a 320x480 view gives 480 x 1200/900 = 640, which is over 320, so fitWidth is
        // 320 and left is 0. A taller bitmap fits by height and is centred by left.
        float fitWidth = Math.min(view.getWidth(), view.getHeight() * view.getBitmap().getWidth() / (float) view.getBitmap().getHeight());
        float left = (view.getWidth() - fitWidth) / 2;
        ScanPictures.tapTool(crop.findViewById(ViewIds.bottomToolBar), "Eraser");
        // The eraser crosses the whole shown width at mid-height, and that is why the kept stamp's
        // centre pixel ends up transparent.
        drag(view, left, view.getHeight() / 2f, left + fitWidth, view.getHeight() / 2f);
        ScanPictures.tapTool(crop.findViewById(ViewIds.bottomToolBar), "Crop");
        // This drag starts at the image's left edge and stops a quarter of the way in, so the left
        // side is what gets cropped away.
        drag(view, left, view.getHeight() / 2f, left + fitWidth / 4, view.getHeight() / 2f);
        ScanPictures.tapTool(crop.findViewById(ViewIds.bottomToolBar), "Done");
        // The cropper finishes only after its Done work completes, so the wait polls until it
        // does.
        ScanPictures.waitFor(crop::isFinishing);

        // a red signature in pencil
        screenController.restart().resume();
        screen.findViewById(ViewIds.buttonCreateNewSign).performClick();
        screenController.pause().stop();
        // The signature pad's result is never fed back to the screen; the case checks the file the
        // pad saves instead.
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        sign.findViewById(ViewIds.imageViewColorRed).performClick();
        sign.findViewById(ViewIds.imageViewPencil).performClick();
        drag(sign.findViewById(ViewIds.viewSignatureWriter), 40, 100, 250, 140);
        sign.findViewById(ViewIds.buttonDone).performClick();
        screenController.restart().resume();

        // Sorting by name puts the photo stamp, ending _st.png, before the signature, ending
        // _si.png, and the index-based checks below rely on that order.
        File[] kept = RuntimeEnvironment.getApplication().getDir("stamps", 0).listFiles();
        java.util.Arrays.sort(kept);
        assertEquals(2, kept.length);
        Bitmap stamp = BitmapFactory.decodeFile(kept[0].getPath());
        assertTrue(kept[0].getName().endsWith("_st.png") && kept[1].getName().endsWith("_si.png"));
        assertEquals(900, stamp.getHeight());           // the 900x1200 photo turned ...
        assertTrue(stamp.getWidth() < 1000);            // ... and its left side cut off
        assertEquals(0, Color.alpha(stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2)));
        Bitmap signature = BitmapFactory.decodeFile(kept[1].getPath());
        boolean red = false;
        // The search box spans the stroke from 40,100 to 250,140 with 10 px to spare above and
        // below, and it counts any pixel that is opaque enough, strongly red and weakly green.
        for (int x = 40; x < 250; x++)
            for (int y = 90; y < 150; y++)
                red |= Color.alpha(signature.getPixel(x, y)) > 0 && Color.red(signature.getPixel(x, y)) > 150 && Color.green(signature.getPixel(x, y)) < 80;
        assertTrue(red);

        // the row: "no stamp", then both; a delete asks first
        ViewGroup row = screen.findViewById(ViewIds.linearLayoutStampsList);
        // The row holds a "no stamp" entry ahead of the two kept stamps, so child 1 is the first
        // stamp.
        assertEquals(3, row.getChildCount());
        row.getChildAt(1).findViewById(ViewIds.imageViewDelete).performClick();
        // Negative is pressed first, so nothing is deleted and the same entry can be asked about
        // again and confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row.getChildAt(1).findViewById(ViewIds.imageViewDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, row.getChildCount());
        assertEquals(1, RuntimeEnvironment.getApplication().getDir("stamps", 0).list().length);
    }

    /**
     * The page is 300x400 white with black stripes, each 16 px wide and starting every 32 px, from
     * y 40 to 140. It is saved as a one-page PDF and opened with ACTION_VIEW on the file's URI and
     * a document name. The method clears both tutorials, taps the first thumbnail in the strip and
     * waits until the page view has a bitmap.
     */
    private void openEditor() throws Exception {
        // Robolectric binds no service by itself, so the editor's bind to the worker service
        // reaches a real one only through this.
        ScanPictures.bind(MyScansWorkerService.class);
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The stripes start at x 0, 32 and so on up to 288, so the last one would end at 304 and
        // is clipped at the edge at 300.
        for (int x = 0; x < 300; x += 32)
            new Canvas(picture).drawRect(x, 40, x + 16, 140, new Paint());
        pdf = new File(folder.getRoot(), "doc.pdf");
        ScanPictures.onePageDocument(picture, pdf.getPath());
        editor = Robolectric.buildActivity(DocumentEditorFree.class, new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(pdf)).putExtra("getDocumentName", "Doc")).setup().get();
        // the page opens by a tap in the strip; the tutorials over it go at a tap
        dismiss(ViewIds.tutorialViewNewPage);
        MyHorizontalListView strip = ((PageSelectFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageSelect)).getList();
        long t = SystemClock.uptimeMillis();
        // getItemX gives item 0's left edge in content coordinates. Subtracting the scroll turns
        // it into a view coordinate, and the added 20 puts the tap inside the item.
        float x = strip.getItemX(0) + 20 - strip.getScrollX();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, strip.getHeight() / 2f, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, strip.getHeight() / 2f, 0));
        dismiss(ViewIds.tutorialViewPagesPosition);
        // pageView can be null until the page has opened, so the wait checks for null before it
        // asks for the bitmap.
        ScanPictures.waitFor(() -> pageView() != null && pageView().getBitmap() != null);
    }

    private void dismiss(int tutorial) {
        // Idling a second on each side of the tap lets the tutorial appear and then lets its
        // removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(tutorial).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private AnnotationView pageView() {
        return ((PageViewerFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageViewer)).getViewer().getCurrentView();
    }

    private NavigationBarsFragment navigationBars() {
        return (NavigationBarsFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentNavigationBars);
    }

    private si.evlarix.myscans.views.TopNavigationBar topBar() {
        return navigationBars().getTopBar();
    }

    /** The tool, entering annotate mode first; an open popup is closed as a tap outside does. */
    private void annotate(String tool) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null) popup.dismiss();
        if (!navigationBars().isAnnotationMode()) {
            tap("Annotate");
            // The wait needs the page bitmap present and not recycled before a tool is chosen on
            // it.
            ScanPictures.waitFor(() -> pageView().getBitmap() != null && !pageView().getBitmap().isRecycled());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(tool);
    }

    private void tap(String label) {
        ScanPictures.tapTool(navigationBars().getBottomBar(), label);
    }

    /** In the options popup: the tab, then the option. */
    private void option(int tab, int option) {
        // The latest popup is read, so this must follow the tool tap that opened it. The tab is
        // clicked first, so the option row then shows that tab's choices.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(ViewIds.annotationTabsLayout)).getChildAt(tab).performClick();
        ((ViewGroup) popup.findViewById(ViewIds.annotationBottomLayout)).getChildAt(option).performClick();
    }

    private void pickStamp() {
        // The idle lets the picker popup appear before it is read, and the first entry of its list
        // is the one picked.
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(ViewIds.linearLayoutStampsList)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Leaves annotate mode by the bottom bar's Done, and answers the save dialog with one of its buttons. */
    private void answer(int button) {
        tap("Done");
        // Done starts AnnotationSaveDialogActivity as an activity, not a dialog. The case builds
        // it from that intent, clicks the button and hands its result back to the editor under the
        // same intent.
        Intent asked = shadowOf(editor).getNextStartedActivity();
        AnnotationSaveDialogActivity dialog = Robolectric.buildActivity(AnnotationSaveDialogActivity.class, asked).setup().get();
        dialog.findViewById(button).performClick();
        shadowOf(editor).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the drawing into the page and reads the page's image back. */
    private Bitmap save() {
        answer(ViewIds.annotation_dialog_save);
        // The page's current path points at the image written by the save, which is why the page
        // is read from a file rather than from the view.
        return BitmapFactory.decodeFile(AppLimits.getInstance().pages.get(0).getCurrentPath());
    }

    private static boolean green(int pixel) {
        return Color.green(pixel) > 200 && Color.red(pixel) < 60;
    }

    private static int gray(Bitmap page, int x, int y) {
        // Only the green channel is read: on black, white or a gray blur it equals the grey level,
        // while pen colours are checked by their channels instead.
        return Color.green(page.getPixel(x, y));
    }

    /** A touch at a page pixel, through the editor's window. */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis() + 1000;
        // The 300 px page shows 320 wide, 22 below the top, so page 150,200 lands at 160 and 22 +
        // 213.3 = 235.3 in the window.
        float scale = 320 / 300f;
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * scale, 22 + y * scale, 0));
    }

    /** A finger drawn across a view, in its own pixels. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 20 ms apart split the line evenly and end on its end point; from 60 to 240,
        // for example, each step is 18 px.
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn from one page pixel to another. */
    private void drag(float x0, float y0, float x1, float y1) {
        // These events go to the editor's whole window through touch, in page pixels, whereas the
        // other drag sends events to a single view in that view's own pixels.
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(MotionEvent.ACTION_UP, x1, y1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
