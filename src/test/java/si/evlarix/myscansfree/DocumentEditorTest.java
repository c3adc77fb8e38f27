/*
 * Drives the free editor together with its home screen under Robolectric. A PDF with pages of
 * chosen sizes is written in the app directory, registered with the file store and opened from
 * home, and the editor's result is then fed back into home by hand. Each test acts on the page
 * strip, the page viewer, the page orderer, the bars or the share popup. It then checks the saved
 * PDF's page sizes and turns, or the intents the editor starts. The fields hold the two
 * controllers, the intent that opened the editor and the test PDF, shared by the helpers.
 */
package si.evlarix.myscansfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.myscans.MyHorizontalListView;
import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.fragments.NavigationBarsFragment;
import si.evlarix.myscans.fragments.PageSelectFragment;
import si.evlarix.myscans.fragments.PageViewerFragment;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.views.MyPdfImageView;
import si.evlarix.myscans.views.PageOrderer;
import si.evlarix.myscanscommon.lock.LockActivity;
import si.evlarix.myscansfree.activities.SettingsActivityTest;
import si.evlarix.res.ViewIds;

/** The editor's page jobs, each from the home screen's intent to the saved PDF or the intent that leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentEditorTest {
    static {
        nu.pattern.OpenCV.loadLocally();
    }

    private ActivityController<FileManagerFree> homeController;
    private FileManagerFree home;
    private ActivityController<DocumentEditorFree> editorController;
    private DocumentEditorFree editor;
    private ShadowActivity.IntentForResult opened;
    private File pdf;

    @Before
    public void emptyStore() {
        // Storage and camera permissions are granted up front, so no activity stops to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The store is a shared instance that lives on between tests, so it is cleared and the app
        // directory is deleted before each one.
        FileSystemManager.getOrCreateInstance().clearInstance();
        FileUtils.deleteRecursive(new File(FileUtils.getAppDirectory()));
    }

    /** The home is left, so that its background work ending late reaches no window in the next test. */
    @After
    public void leave() {
        if (homeController != null) homeController.close();
    }

    @Test
    public void anOpenedDocumentShowsItsPagesAndComesBackUnchanged() throws Exception {
        // Sizes are read in pairs of width and height: here a 200x300 page and a 300x200 page.
        open(200, 300, 300, 200);
        assertEquals(2, strip().getItemsCount());
        assertEquals(2, viewer().getViewer().getAdapter().getCount());
        // a tap on the page in the middle opens it in the page viewer
        tap(strip(), strip().getItemX(0) + 20 - strip().getScrollX(), strip().getHeight() / 2f);
        assertTrue(bars().isSinglePageMode());
        assertEquals(0, viewer().getViewer().getCurrentItem());

        Intent result = back();
        // Backing out without edits returns the same path and name and saves the pages unchanged.
        assertEquals(pdf.getPath(), result.getStringExtra("resultPdfPath"));
        assertEquals("Letter", result.getStringExtra("resultDocumentName"));
        assertSaved("200x300 300x200");
    }

    @Test
    public void aNewDocumentOpensInEditModeAndWithPhotoAtTheCamera() throws Exception {
        startHome();
        home.onLoadFinished();
        startEditor();
        assertTrue(bars().isEditMode());
        // the strip's last item is the import tile
        assertEquals(1, strip().getItemsCount());

        // The intent home starts after onRefresh2 is built into a second editor, which must at
        // once start the camera activity for result, with request code 0.
        home.onRefresh2();
        ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(DocumentEditorFree.class, sent.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("si.evlarix.myscans.camera.CameraV2Activity", camera.intent.getComponent().getClassName());
        assertEquals(0, camera.requestCode);
    }

    @Test
    public void draggingAPageInThePageOrdererReordersTheSavedDocument() throws Exception {
        open(200, 300, 300, 200, 250, 250);
        tapTool("Pages");
        MyHorizontalListView orderer = ((PageOrderer) editor.findViewById(ViewIds.pageOrderer1)).getList();
        // The touch x falls 10 past the third page's left edge, in the list's view coordinates.
        float from = orderer.getItemX(2) + 10 - orderer.getScrollX();
        // a long press on the third page, dragged to the first place
        long down = android.os.SystemClock.uptimeMillis();
        orderer.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, 20, 0));
        // Idling a second after the press lets the long press fire, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The move goes to x 5, the left end of the list, which is the first place; its event time
        // is after the long-press wait.
        orderer.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1100, android.view.MotionEvent.ACTION_MOVE, 5, 20, 0));
        orderer.draw(new Canvas(Bitmap.createBitmap(orderer.getWidth(), orderer.getHeight(), Bitmap.Config.ARGB_8888)));
        orderer.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1200, android.view.MotionEvent.ACTION_UP, 5, 20, 0));
        idle();

        back();
        // The 250x250 page moved to the front, and the other two shifted one place back.
        assertSaved("250x250 200x300 300x200");
    }

    @Test
    public void rotatedAndDeletedPagesAreSaved() throws Exception {
        open(200, 300, 300, 200, 250, 250);
        editMode();
        // Button 0 of page 0 is rotate, and one tap saves that page with a rotation of 270. Button
        // 1 of page 1 then deletes the 300x200 page.
        pageButton(0, 0).performClick();
        idle();
        pageButton(1, 1).performClick();
        idle();
        // The strip's count includes the import tile, so subtracting one leaves the two remaining
        // pages.
        assertEquals(2, strip().getItemsCount() - 1);

        back();
        assertSaved("200x300@270 250x250");
    }

    @Test
    public void deletingEveryPageDeletesTheDocumentOnTheHomeScreen() throws Exception {
        open(200, 300, 300, 200);
        editMode();
        // After the first delete, the second page moves to index 0, so the same button deletes
        // both pages.
        pageButton(0, 1).performClick();
        idle();
        pageButton(0, 1).performClick();
        idle();

        Intent result = back();
        // With no pages left, the editor asks home to delete the document, and the file is removed
        // from disk.
        assertTrue(result.getBooleanExtra("resultDocumentDelete", false));
        assertFalse(pdf.exists());
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheCropperAndBecomesAPage() throws Exception {
        open(200, 300);
        editMode();
        // Item 1 is the import tile after the only page, and the tap hits its gallery button.
        tapGallery((MyPdfImageView) strip().getItemView(1));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File picture = File.createTempFile("picture", ".jpg");
        Bitmap red = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        MediaStorage.saveBitmap(red, picture.getPath());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("si.evlarix.myscans.cropper.CropperActivity", crop.intent.getComponent().getClassName());
        // The cropper gets a copy of the picked picture under imgePath, not the picked file
        // itself, at its full 300 width.
        String copy = crop.intent.getStringExtra("imgePath");
        assertFalse(copy.equals(picture.getPath()));
        assertEquals(300, BitmapFactory.decodeFile(copy).getWidth());

        // the cropper hands back its picture
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imgePath", copy));
        idle();
        back();
        // The cropped 300x400 picture is added after the existing page.
        assertSaved("200x300 300x400");
    }

    @Test
    public void cropOnAnOpenedPageInEditModeCropsItAgain() throws Exception {
        open(200, 300, 300, 200);
        editMode();
        // the first page opens, and a swipe goes on to the second
        tap(strip(), strip().getItemX(0) + 20 - strip().getScrollX(), strip().getHeight() / 2f);
        // Setting the pager's item moves to the second page, so Crop works on that page.
        viewer().getViewer().setCurrentItem(1);
        idle();
        tapTool("Crop");
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("si.evlarix.myscans.cropper.CropperActivity", crop.intent.getComponent().getClassName());
        // imageIsNew is false because the page already exists. The default of true makes a missing
        // extra fail this check.
        assertFalse(crop.intent.getBooleanExtra("imageIsNew", true));

        // the cropper hands back the page cut to 150x100
        File cut = File.createTempFile("cut", ".jpg");
        MediaStorage.saveBitmap(Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888), cut.getPath());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imgePath", cut.getPath()));
        idle();
        back();
        // The 150x100 cut replaces the second page in place, and the first page is kept.
        assertSaved("200x300 150x100");
    }

    @Test
    public void renamingChangesTheTitleAndTheReturnedName() throws Exception {
        open(200, 300);
        editMode();
        ((TextView) editor.findViewById(ViewIds.textViewTitle)).performClick();
        ShadowActivity.IntentForResult name = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("si.evlarix.myscans.activities.MyScansEditNameActivity", name.intent.getComponent().getClassName());
        // The name screen opens with the current name, and the text it returns becomes both the
        // title and the name sent back to home.
        assertEquals("Letter", name.intent.getStringExtra("activityDefaultText"));
        shadowOf(editor).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("activityResultText", "Bills"));
        assertEquals("Bills", ((TextView) editor.findViewById(ViewIds.textViewTitle)).getText().toString());

        assertEquals("Bills", back().getStringExtra("resultDocumentName"));
    }

    @Test
    public void eachShareRowSendsItsFiles() throws Exception {
        open(200, 300, 300, 200);
        // The fax row shares the PDF through a chooser, whose inner intent streams a file holding
        // both pages.
        Intent fax = share(ViewIds.faxLayout);
        assertEquals(Intent.ACTION_CHOOSER, fax.getAction());
        Intent send = fax.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri sent = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (PDDocument doc = PDDocument.load(new File(sent.getPath()))) {
            assertEquals(2, doc.getNumberOfPages());
        }

        Intent mail = share(ViewIds.mailLayout);
        // Mail opens the PDF with a view intent whose data is a file on disk.
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("application/pdf", mail.getType());
        assertTrue(new File(mail.getData().getPath()).isFile());

        // Print wraps an image intent that sends the first page as one JPEG, 200 wide.
        Intent print = ((Intent) share(ViewIds.printLayout).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("image/jpeg", print.getType());
        Bitmap page = BitmapFactory.decodeFile(((Uri) print.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(200, page.getWidth());

        // Gallery sends one JPEG per page, and the second page's image is 300 wide.
        Intent gallery = ((Intent) share(ViewIds.galleryLayout).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("image/jpeg", gallery.getType());
        java.util.ArrayList<Uri> pages = gallery.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pages.size());
        assertEquals(300, BitmapFactory.decodeFile(pages.get(1).getPath()).getWidth());
    }

    @Test
    public void theTutorialBubblesShowOnceEach() throws Exception {
        open(200, 300);
        View newPage = editor.findViewById(ViewIds.tutorialViewNewPage);
        View position = editor.findViewById(ViewIds.tutorialViewPagesPosition);
        // a document of one page shows where pages are added, the first time only
        assertEquals(View.VISIBLE, newPage.getVisibility());
        // The pages-position hint stays hidden until a page is opened in the viewer.
        assertEquals(View.GONE, position.getVisibility());
        tap(newPage, 5, 5);
        assertEquals(View.GONE, newPage.getVisibility());
        // a page opened in the viewer shows where the pages are
        tap(strip(), strip().getItemX(0) + 20 - strip().getScrollX(), strip().getHeight() / 2f);
        assertEquals(View.VISIBLE, position.getVisibility());

        back();
        // Selecting the same document again from home starts a new editor, which must not show the
        // new-page hint a second time.
        home.onFileSelected(FileSystemManager.getOrCreateInstance().getFiles(0).get(0));
        startEditor();
        assertEquals(View.GONE, editor.findViewById(ViewIds.tutorialViewNewPage).getVisibility());
    }

    @Test
    public void withAPasswordSetInSettingsTheEditorBroughtBackOnceTheLockIsDueShowsTheLockScreen() throws Exception {
        open(200, 300);
        // A password set in settings turns the lock on. After a pause and 61 seconds on the clock,
        // resume must start the lock screen.
        SettingsActivityTest.inSettings(settings -> SettingsActivityTest.setPassword(settings, "secret"));
        editorController.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        editorController.resume();
        assertEquals(LockActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        back();
    }

    private Intent share(int row) throws InterruptedException {
        while (shadowOf(editor).getNextStartedActivity() != null) ;
        tapTool("Share");
        View layout = ((android.widget.PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView().findViewById(row);
        tap(layout, 5, 5);
        // The share intent is built in the background, so the helper waits until an activity start
        // is queued.
        ScanPictures.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** A tap on the import tile's gallery button: below the middle when there is a camera button above it. */
    private static void tapGallery(MyPdfImageView tile) {
        Rect empty = tile.getEmptyBitmapThumb().getBounds();
        float x = empty.centerX();
        // The gallery button sits below the tile's middle by 0.9 / 3.5 * 0.4 of the empty
        // thumbnail's width: for a width of 350 that is 350 * 0.9 / 3.5 * 0.4 = 36 pixels.
        float y = empty.centerY() + empty.width() * 0.9f / 3.5f * 0.4f;
        tap(tile, x, y);
    }

    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, make a tap, not a long press or a drag.
        // Idling then runs whatever the tap posted.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A document named Letter of pages of the given sizes on the home screen, opened from there. */
    private void open(float... sizes) throws Exception {
        FileSystemManager store = FileSystemManager.getOrCreateInstance();
        // The PDF goes in the store's first document folder under the app directory, which is
        // where home looks for it.
        pdf = new File(FileUtils.getAppDirectory() + store.getDocumentPath(0), "Letter.pdf");
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            // sizes is read two values at a time as width and height, so it needs an even count.
            for (int i = 0; i < sizes.length; i += 2) doc.addPage(new PDPage(new PDRectangle(sizes[i], sizes[i + 1])));
            doc.save(pdf);
        }
        Date now = new Date();
        // The store entry names the file and a thumbnail name made from the same date. Selecting
        // the entry in home then starts the editor for it.
        FileEntry entry = store.createFile("Letter", LabelColor.CLEAR, now, store.createThumbnailName(now), "", 0, 0, 0, pdf.getName());
        startHome();
        home.onFileSelected(entry);
        startEditor();
    }

    private void startHome() {
        // The controller is kept so that the After step can close home.
        homeController = Robolectric.buildActivity(FileManagerFree.class).setup();
        home = homeController.get();
        idle();
    }

    private void startEditor() {
        // Home started the editor for result, and the intent is kept so back can deliver the
        // editor's result to home under it.
        opened = shadowOf(home).getNextStartedActivityForResult();
        editorController = Robolectric.buildActivity(DocumentEditorFree.class, opened.intent).setup();
        editor = editorController.get();
        idle();
    }

    /** Back until the editor finishes; its result goes to the home screen. */
    private Intent back() throws Exception {
        ScanPictures.leave(editor);
        Intent result = shadowOf(editor).getResultIntent();
        // The editor and home are built apart, so the editor's result code and intent are handed
        // to home by hand, as the system would.
        shadowOf(home).receiveResult(opened.intent, shadowOf(editor).getResultCode(), result);
        idle();
        return result;
    }

    /** Each saved page as WxH, with @R when it is turned. */
    private void assertSaved(String pages) throws Exception {
        StringBuilder saved = new StringBuilder();
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (PDPage page : doc.getPages()) {
                saved.append(saved.length() > 0 ? " " : "").append((int) page.getMediaBox().getWidth()).append('x').append((int) page.getMediaBox().getHeight());
                // Only a nonzero rotation is written, so an unturned page reads as plain WxH.
                if (page.getRotation() != 0) saved.append('@').append(page.getRotation());
            }
        }
        assertEquals(pages, saved.toString());
    }

    private void editMode() {
        // The top bar's right element switches the editor into edit mode.
        bars().getTopBar().getRightElement().performClick();
        idle();
        assertTrue(bars().isEditMode());
    }

    /** The rotate (0) or delete (1) button of a page in the strip. */
    private View pageButton(int page, int button) {
        return ((ViewGroup) strip().getItemView(page)).getChildAt(button);
    }

    private void tapTool(String label) {
        ScanPictures.tapTool(bars().getBottomBar(), label);
        idle();
    }

    private MyHorizontalListView strip() {
        return ((PageSelectFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageSelect)).getList();
    }

    private PageViewerFragment viewer() {
        return (PageViewerFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentPageViewer);
    }

    private NavigationBarsFragment bars() {
        return (NavigationBarsFragment) editor.getFragmentManager().findFragmentById(ViewIds.fragmentNavigationBars);
    }

    private static void idle() {
        // Two seconds of main looper time let posted work and short animations run before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
