/*
 * Robolectric tests of the free edition's home screen (FileManagerFree), started through the
 * intents the app answers (launcher, the scan shortcut and a PDF viewed from elsewhere). They
 * drive its top bar, popups, dialogs and list, then check the store behind FileSystemManager and
 * the intents the home starts. Each test begins from a cleared store and a deleted app directory,
 * adds documents and folders with addDocument and addFolder before the home starts, and has every
 * controller it created closed in leave. The helpers tap, tapInPopup and confirm idle the main
 * looper after each click so delayed work runs, while names and item read only the file pager's
 * current page. The lock tests reset the process-wide lock timer and move the shadow clock forward
 * to make the lock due.
 */
package si.evlarix.myscansfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.evlarix.myscans.ScanPictures.bind;
import static si.evlarix.myscans.ScanPictures.waitFor;
import static si.evlarix.myscansfree.activities.SettingsActivityTest.inSettings;
import static si.evlarix.myscansfree.activities.SettingsActivityTest.setPassword;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowSystemClock;

import md.AppLockManager;

import si.evlarix.appbook.AppBookActivity;
import si.evlarix.appbook.AppBookPrefs;
import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.model.Settings2;
import si.evlarix.filemanager.sort.SortOrder;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.views.FMGenericView;
import si.evlarix.filemanager.views.FMHelpIcon;
import si.evlarix.myscans.services.PdfMergeService;
import si.evlarix.myscanscommon.activities.HelpPDFActivity;
import si.evlarix.myscanscommon.lock.LockActivity;
import si.evlarix.myscanscommon.utils.RatingPreferences;
import si.evlarix.myscanscommon.utils.ThumbnailService;
import si.evlarix.myscansfree.activities.CustomNewsletterActivity;
import si.evlarix.myscansfree.activities.CustomOverviewActivity;
import si.evlarix.myscansfree.activities.SettingsActivity;

/** The home screen's jobs, driven from the intents that start the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerFreeTest {
    /**
     * The shadow application serves to grant permissions, resolve intents against the manifest and
     * hold the preferences the tests read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the controllers from start, lock and the settings test, so that leave can close
     * each one.
     */
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void emptyStore() {
        // Storage permissions are granted before the store is touched, so the home's reads and
        // writes of the app directory are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The store and its directory are both emptied, so each test sees only what it adds
        // itself; on a bare start the home then lists just the preloaded Welcome document.
        FileSystemManager.getOrCreateInstance().clearInstance();
        FileUtils.deleteRecursive(new File(FileUtils.getAppDirectory()));
        // answered: the newsletter has a test of its own
        AppBookPrefs.saveNewsletterTime(app, "");
    }

    /** Each home and lock screen is left, so that its background work ending late reaches no window in the next test. */
    @After
    public void leave() {
        // close() on a controller takes the activity through its remaining lifecycle steps to
        // destroyed.
        for (ActivityController<?> screen : started) screen.close();
    }

    /** A one-page PDF in the store, a black box on its page. */
    public static FileEntry addDocument(String name, int folderKey) throws IOException {
        // Stamps the document with the current time; the three-argument form takes any date.
        return addDocument(name, folderKey, new Date());
    }

    /**
     * Writes a PDF named after the document with a .tmp suffix into the app directory, then
     * registers it through createFile along with that file name and a thumbnail name derived from
     * the date. Key 0 is the top level: a document added with 0 is listed on the home, and
     * getActiveFolderKey is 0 there. For example, addDocument("Letter", 0) writes Letter.tmp and
     * returns the entry the home lists as Letter.
     */
    public static FileEntry addDocument(String name, int folderKey, Date modified) throws IOException {
        FileSystemManager store = FileSystemManager.getOrCreateInstance();
        File document = writePdf(new File(FileUtils.getAppDirectory(), name + ".tmp"));
        return store.createFile(name, LabelColor.CLEAR, modified, store.createThumbnailName(modified), "", 0, folderKey, 0, document.getName());
    }

    /**
     * The page is 200 by 280 points and the filled box covers 20 to 180 across and 20 to 260 up,
     * 160 by 240 points, about 69 percent of the page. The box is filled in the default black,
     * which is what dark later counts in thumbnails.
     */
    private static File writePdf(File file) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 280));
            pdf.addPage(page);
            // The content stream is closed before save, because PDFBox writes a page's drawing
            // only once its content stream is closed.
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                content.addRect(20, 20, 160, 240);
                content.fill();
            }
            pdf.save(file);
        }
        return file;
    }

    /**
     * A top-level folder with a clear label; the tests use the returned folder's getSize() as its
     * key, both to add documents inside it and to look it up.
     */
    private static FolderEntry addFolder(String name) {
        return FileSystemManager.getOrCreateInstance().createFolder(name, LabelColor.CLEAR, "", "", 0, 0);
    }

    private Intent launcher() {
        // Scoping the intent to the app's own package means only this app's launcher entry can
        // match it.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    private ActivityController<FileManagerFree> start(Intent intent) {
        // Resolving the intent through the package manager first checks the manifest's intent
        // filters. setClass then makes the intent explicit for buildActivity. setup() takes the
        // home to resumed and visible.
        assertEquals(FileManagerFree.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<FileManagerFree> home = Robolectric.buildActivity(FileManagerFree.class, intent.setClass(app, FileManagerFree.class)).setup();
        started.add(home);
        return home;
    }

    /** The home after the splash. */
    private FileManagerFree home() {
        // One idle of three seconds lets the splash end, so the list is showing when this returns.
        FileManagerFree home = start(launcher()).get();
        idle();
        return home;
    }

    private static void idle() {
        // Runs every main-looper message due within three seconds of shadow time, including
        // delayed ones such as the splash's end; the clock moves forward by that much with each
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for the home's background job threads to end, then runs what they posted. */
    private static void settle() throws InterruptedException {
        // The test matches thread classes whose name begins with BaseFolderActivity's name. That
        // covers its nested and anonymous subclasses, for example a class named
        // BaseFolderActivity$1.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getClass().getName().startsWith(BaseFolderActivity.class.getName())));
    }

    private static void tap(Activity activity, int id) {
        // Clicks the view, then idles so the menus, popups and list updates that the click posts
        // have run before the next step.
        activity.findViewById(id).performClick();
        idle();
    }

    private View popup() {
        // The latest popup window is the one the last tap opened: the add menu, the overflow menu
        // or the share menu.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void tapInPopup(int id) {
        popup().findViewById(id).performClick();
        idle();
    }

    private static void confirm(int button) {
        // The button is picked by its DialogInterface constant on whichever alert dialog appeared
        // last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Joins the names of the views on the pager's current page, each followed by a comma, so three
     * documents give "a,b,c," and an empty page gives "".
     */
    private static String names(FileManagerFree home) {
        StringBuilder names = new StringBuilder();
        for (FMGenericView view : home.fileAdapter.getPage(home.filePager.getCurrentItem()).getViews()) {
            names.append(view.getFMFilesystemElement().getName()).append(',');
        }
        return names.toString();
    }

    /**
     * Searches only the current page, and fails the test when the name isn't there rather than
     * returning null.
     */
    private static FMGenericView item(FileManagerFree home, String name) {
        for (FMGenericView view : home.fileAdapter.getPage(home.filePager.getCurrentItem()).getViews()) {
            if (view.getFMFilesystemElement().getName().equals(name)) {
                return view;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void select(FileManagerFree home, String... names) {
        // The edit button puts the home into selection mode; each item click after it then toggles
        // that item's selection. No idle runs between the clicks.
        tap(home, ViewIdResources.topbar_editBtn);
        for (String name : names) {
            item(home, name).performClick();
        }
    }

    private static void edit(FileManagerFree home, String name) {
        // Clicking an item's title wrapper opens its edit bar (rename, colour, lock) instead of
        // opening the item.
        item(home, name).findViewById(ViewIdResources.folder_title_wrapper).performClick();
        idle();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
        // check two successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theLauncherShowsTheListAfterTheSplash() {
        // Before any idle the splash root is still shown; after the three-second idle it is gone.
        FileManagerFree home = start(launcher()).get();
        assertTrue(home.rootView.isShown());
        idle();

        assertFalse(home.rootView.isShown());
        // the first run brings the preloaded document
        assertEquals("Welcome,", names(home));

        // the ad banner takes no room before the fourth start, and then its own height, between the top bar and the list
        View banner = home.findViewById(ViewIdResources.ad_banner_view);
        // The height is read on the banner's parent, so the container itself takes no room while
        // the banner is hidden.
        assertEquals(0, ((View) banner.getParent()).getHeight());
        banner.setVisibility(View.VISIBLE);
        idle();
        // The banner's height follows the screen density: 78 times the density, rounded, so 78
        // pixels at density 1 and 117 at 1.5. The pager keeps a positive height below it.
        assertEquals(Math.round(78 * home.getResources().getDisplayMetrics().density), banner.getHeight());
        assertTrue(home.filePager.getHeight() > 0);
    }

    @Test
    public void foldersAreMadeRenamedColouredOpenedDuplicatedAndDeleted() throws IOException {
        addDocument("Letter", 0);
        FileManagerFree home = home();

        tap(home, ViewIdResources.topbar_add);
        // The add menu's folder button opens the rename field and colour list in place; the done
        // button saves name and colour together.
        tapInPopup(ViewIdResources.add_folder_button);
        ((TextView) home.findViewById(ViewIdResources.rename_field)).setText("Bills");
        home.findViewById(ViewIdResources.colors_list).findViewWithTag("RED").performClick();
        tap(home, ViewIdResources.topbar_doneRenameButttn);
        // The folder's key is read from its listed view, and the folder is looked up again in the
        // store, so the colour is checked as stored and not only as drawn.
        FolderEntry bills = FileSystemManager.getOrCreateInstance().findFolder(item(home, "Bills").getFMFilesystemElement().getSize());
        assertEquals(LabelColor.RED, bills.getColor());

        select(home, "Bills");
        tap(home, ViewIdResources.topbar_duplicate);
        // Here the dialog's negative button confirms the duplicate; the list afterwards holds
        // Bills copy. The delete dialog below is answered the same way.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Bills,Bills copy,Letter,", names(home));
        select(home, "Bills copy");
        tap(home, ViewIdResources.topbar_trash);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Bills,Letter,", names(home));

        // This click comes after the delete has ended selection mode, so it opens the folder; the
        // active key becomes the folder's and the top bar shows its name.
        item(home, "Bills").performClick();
        idle();
        assertEquals(bills.getSize(), home.getActiveFolderKey());
        assertEquals("Bills", ((TextView) home.findViewById(ViewIdResources.topbar_title)).getText().toString());
    }

    @Test
    public void draggingADocumentOntoACellReordersAndOntoAFolderMovesIt() throws IOException {
        FolderEntry bills = addFolder("Bills");
        addDocument("c", 0);
        addDocument("b", 0);
        addDocument("a", 0);
        FileManagerFree home = home();
        // The documents were added in the order c, b, a, yet they are listed a, b, c, ahead of the
        // folder.
        assertEquals("a,b,c,Bills,", names(home));

        // Dropping a onto c's cell moves a to just after c; dropping b onto the folder takes it
        // off the top level and into the folder's own item list.
        drag(home, "a", item(home, "c"));
        assertEquals("b,c,a,Bills,", names(home));
        drag(home, "b", item(home, "Bills"));
        assertEquals("c,a,Bills,", names(home));
        assertEquals("b", FileSystemManager.getOrCreateInstance().getItems(bills.getSize()).get(0).getName());
    }

    private static void drag(FileManagerFree home, String name, View target) {
        // The long click starts the drag. Move and up events at the target's centre, in screen
        // coordinates, are then sent to the root layout, which tracks the drag. With a 100 by 120
        // cell at (0, 300), for example, the drop lands at (50, 360).
        item(home, name).performLongClick();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View main = home.findViewById(ViewIdResources.main);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void aFolderIsLockedOpenedWithItsPasscodeAndUnlocked() throws IOException {
        FolderEntry safe = addFolder("Safe");
        addDocument("Secret", safe.getSize());
        FileManagerFree home = home();

        edit(home, "Safe");
        // The lock button on a folder that has no lock starts the lock screen for a result with
        // the type LOCK_FOLDER.
        tap(home, ViewIdResources.topbar_lock);
        ShadowActivity.IntentForResult lock = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("LOCK_FOLDER", lock.intent.getStringExtra("activityType"));
        // The lock result passes result code 2, the Settings2.md5 hash of 1234 as the password,
        // and type 0.
        shadowOf(home).receiveResult(lock.intent, 2, new Intent().putExtra("password", Settings2.md5("1234")).putExtra("type", 0));
        idle();

        item(home, "Safe").performClick();
        idle();
        // Opening a locked folder doesn't enter it: it starts an UNLOCK screen carrying the stored
        // hash. The home stays at key 0 until the result arrives.
        ShadowActivity.IntentForResult unlock = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("UNLOCK", unlock.intent.getStringExtra("activityType"));
        assertEquals(Settings2.md5("1234"), unlock.intent.getStringExtra("activityPasswordHash"));
        assertEquals(0, home.getActiveFolderKey());
        // Only after this result, with code 3, does the home enter the folder and list its
        // document.
        shadowOf(home).receiveResult(unlock.intent, 3, new Intent());
        idle();
        assertEquals(safe.getSize(), home.getActiveFolderKey());
        assertEquals("Secret,", names(home));

        // Back returns to the top level, where the folder can be edited again.
        home.onBackPressed();
        idle();
        edit(home, "Safe");
        tap(home, ViewIdResources.topbar_lock);
        lock = shadowOf(home).getNextStartedActivityForResult();
        // On a locked folder the same button now asks for DISABLE_LOCK. After the result, with
        // code 4, the stored folder's getRelativePath is empty.
        assertEquals("DISABLE_LOCK", lock.intent.getStringExtra("activityType"));
        shadowOf(home).receiveResult(lock.intent, 4, new Intent());
        idle();
        assertEquals("", FileSystemManager.getOrCreateInstance().findFolder(safe.getSize()).getRelativePath());
    }

    @Test
    public void sortOrderAndListViewAreKeptAcrossStarts() throws IOException {
        addDocument("b", 0);
        addDocument("a", 0);
        addDocument("c", 0);
        // The first home is started without the home helper so its controller can be taken through
        // pause, stop and destroy before the second start.
        ActivityController<FileManagerFree> first = start(launcher());
        idle();
        tap(first.get(), ViewIdResources.topbar_menuBtn);
        // Each menu choice needs the overflow menu opened again, because a choice closes the
        // popup; the sort option opens a submenu in the same popup.
        tapInPopup(ViewIdResources.menu_option_list_view);
        tap(first.get(), ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_sort);
        tapInPopup(ViewIdResources.menu_option_sort_name);
        first.pause().stop().destroy();

        // Even with the in-memory order from the first start, the second start must show list view
        // and name order; the documents were added as b, a, c and are listed a, b, c.
        FileManagerFree again = home();
        assertTrue(again.fileAdapter.isListView());
        assertEquals(SortOrder.NAME_ASC, FileSystemManager.getOrCreateInstance().getSortOrder());
        assertEquals("a,b,c,", names(again));
    }

    @Test
    public void searchFindsDocumentsByNameAndOpensThem() throws IOException {
        addDocument("Invoice March", addFolder("Bills").getSize());
        addDocument("Letter", 0);
        FileManagerFree home = home();

        home.filePager.setCurrentItem(0);
        idle();
        ((SearchView) home.findViewById(ViewIdResources.searchView)).setQuery("voice", false);
        idle();
        ListView results = (ListView) home.findViewById(ViewIdResources.search_box);
        assertEquals(1, results.getAdapter().getCount());
        // The row is clicked by position only, with no row view, and the editor is started with
        // the document's name and a file URI that exists on disk.
        results.performItemClick(null, 0, 0);
        Intent open = started(home, DocumentEditorFree.class);
        assertEquals("Invoice March", open.getStringExtra("getDocumentName"));
        assertTrue(new File(open.getData().getPath()).exists());
    }

    @Test
    public void openingADocumentStartsTheEditorWhoseResultRenamesOrRemovesIt() throws IOException {
        FileEntry letter = addDocument("Letter", 0);
        addDocument("Note", 0);
        FileManagerFree home = home();

        item(home, "Letter").performClick();
        // Opening a document starts the editor for a result with ACTION_VIEW, the document's full
        // path as data and its name as an extra.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DocumentEditorFree.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.intent.getAction());
        assertEquals(letter.getFullPath(), open.intent.getData().getPath());
        assertEquals("Letter", open.intent.getStringExtra("getDocumentName"));

        // An OK result carrying a new name renames the entry, and the file moves with it:
        // Receipt.pdf then exists in the documents directory, which the delete below proves.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("resultPdfPath", letter.getFullPath()).putExtra("resultDocumentName", "Receipt"));
        idle();
        assertEquals("Note,Receipt,", names(home));
        File receipt = new File(FileUtils.getDocumentsDirectory(), "Receipt.pdf");
        // the editor kept no page
        assertTrue(receipt.delete());
        // An OK result with resultDocumentDelete set removes the entry, even though its file was
        // already deleted above.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("resultPdfPath", receipt.getPath()).putExtra("resultDocumentDelete", true));
        idle();
        assertEquals("Note,", names(home));
    }

    @Test
    public void theAddMenuStartsTheEditorForANewDocumentOrAPhotoAndOffersNoVideo() {
        FileManagerFree home = home();

        tap(home, ViewIdResources.topbar_add);
        // no intro video ships, so the menu leaves it out
        assertEquals(View.GONE, popup().findViewById(ViewIdResources.linearLayoutIntroductionTo).getVisibility());
        tapInPopup(ViewIdResources.add_document_button);
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DocumentEditorFree.class.getName(), create.intent.getComponent().getClassName());
        assertEquals("newDocument", create.intent.getAction());
        assertEquals("Default", create.intent.getStringExtra("getDocumentName"));
        // A new document starts the editor with the action newDocument, the name Default and a
        // path in the documents directory built from that name.
        assertEquals(FileUtils.getDocumentsDirectory() + "/Default.pdf", create.intent.getData().getPath());

        tap(home, ViewIdResources.topbar_add);
        tapInPopup(ViewIdResources.take_photo_button);
        // The photo row starts the same editor with the action newDocumentTakePhoto.
        assertEquals("newDocumentTakePhoto", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theScanShortcutStartsTheCameraAtOnce() {
        // Starting with the shortcut's action alone, without any idle, is enough for the home to
        // start the camera editor while it is created.
        FileManagerFree home = start(new Intent("scnDrct").setPackage(app.getPackageName())).get();

        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DocumentEditorFree.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("newDocumentTakePhoto", scan.intent.getAction());
    }

    @Test
    public void aNewDocumentFromTheEditorIsListedAndTheThirdStartAsksForARating() throws IOException {
        // Two recorded launches plus this start make the third, the one after which the rating
        // dialog shows.
        RatingPreferences.incrementLaunchCount(app);
        RatingPreferences.incrementLaunchCount(app);
        addDocument("Letter", 0);
        FileManagerFree home = home();
        tap(home, ViewIdResources.topbar_add);
        tapInPopup(ViewIdResources.add_document_button);
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        // The test plays the editor's part and writes a PDF at the path the editor was given,
        // before returning it as the result.
        File made = writePdf(new File(create.intent.getData().getPath()));

        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("resultPdfPath", made.getPath()).putExtra("resultDocumentName", "Default"));
        idle();
        assertEquals("Default,Letter,", names(home));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button opens the store page for the app's package through a market
        // URI.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void shareSendsTheDocumentsOrAZipOfTheFolders() throws Exception {
        addDocument("Invoice", addFolder("Bills").getSize());
        addDocument("Letter", 0);
        FileManagerFree home = home();

        select(home, "Letter");
        tap(home, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_mailBtn);
        // The share intent is built off the main thread, so the test polls the shadow's queue and
        // reads the intent from EXTRA_INTENT of the chooser started around it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Created with Scanner", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created with Scanner\nDownload free on App Store or Google Play\n"));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("Letter.pdf", new File(files.get(0).getPath()).getName());
        assertTrue(new File(files.get(0).getPath()).exists());
        // The first share's threads must end before the next selection, so that their late posts
        // don't change the list mid-step.
        settle();

        select(home, "Bills");
        tap(home, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_mailBtn);
        // A selection holding a folder asks first whether to zip. Confirming sends one
        // application/zip file, whose entries carry the folder name under a leading slash.
        assertEquals("Folders are sent by mail as a zip file. Zip the selected files?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ZipFile zip = new ZipFile(files.get(0).getPath());
        assertTrue(zip.getEntry("/Bills/Invoice.pdf") != null);
        zip.close();
    }

    @Test
    public void aDocumentGoesToTheGalleryAsPicturesAndOpensWithAnotherApp() throws Exception {
        FileEntry letter = addDocument("Letter", 0);
        FileManagerFree home = home();

        select(home, "Letter");
        tap(home, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_GalleryBtn);
        // Sending to the gallery writes each page as a JPEG under the public Pictures directory,
        // named after the document with the page index, so the first page is Letter_0.jpg.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyScansData/Letter_0.jpg");
        waitFor(picture::exists);
        settle();

        select(home, "Letter");
        tap(home, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_OpenWithBtn);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Open-with wraps an ACTION_VIEW intent on the document's own file in the started chooser.
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(letter.getFullPath(), view.getData().getPath());
    }

    @Test
    public void mergeJoinsTheSelectedDocumentsIntoANewOne() throws Exception {
        // Robolectric binds no service by itself: the home's bindings reach real ones
        bind(PdfMergeService.class);
        // Both services are bound because the merge job and the new document's thumbnail each run
        // through one of them.
        bind(ThumbnailService.class);
        addDocument("b", 0);
        addDocument("a", 0);
        FileManagerFree home = home();

        select(home, "a", "b");
        tap(home, ViewIdResources.topbar_merge);
        // The negative button confirms the merge. The new document is named after the first
        // selected one with " 1" added and listed first on the page, so "a,b," becomes "a 1,a,b,".
        confirm(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> names(home).equals("a 1,a,b,"));
        // The merged file is read from page 1 of the pager, the page names() reads here; two
        // one-page documents give two pages.
        try (PDDocument merged = PDDocument.load(new File(((FileEntry) home.fileAdapter.getPage(1).getViews().get(0).getFMFilesystemElement()).getFullPath()))) {
            assertEquals(2, merged.getNumberOfPages());
        }
    }

    @Test
    public void aPdfOpenedFromOutsideIsImported() throws Exception {
        File outside = writePdf(new File(app.getCacheDir(), "Outside.pdf"));
        // A file URI with the PDF type resolves to the home, which imports the file as a new
        // document named after it without its extension.
        FileManagerFree home = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outside), "application/pdf").setPackage(app.getPackageName())).get();
        idle();

        assertEquals("Outside,Welcome,", names(home));
        // The stored copy has the same byte length as the outside file.
        assertEquals(outside.length(), new File(((FileEntry) item(home, "Outside").getFMFilesystemElement()).getFullPath()).length());
    }

    @Test
    public void documentsShowTheirPagesAndFoldersTheirDocuments() throws Exception {
        addDocument("Invoice", addFolder("Bills").getSize());
        addDocument("Letter", 0);
        FileManagerFree home = home();

        // Thumbnails are drawn in the background, so the test polls until both image views have a
        // drawable.
        waitFor(() -> thumbnail(home, "Letter") != null && thumbnail(home, "Bills") != null);
        assertTrue(dark(thumbnail(home, "Letter")) > 0);
        // A folder's thumbnail shows its document's page, so the black box appears there as well.
        assertTrue(dark(thumbnail(home, "Bills")) > 0);
    }

    private static Bitmap thumbnail(FileManagerFree home, String name) {
        // The view's drawable is cast to BitmapDrawable; a view whose thumbnail isn't drawn yet
        // gives null, which the poll above waits past.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) item(home, name).findViewById(ViewIdResources.file_thumbnail)).getDrawable();
        return image == null ? null : image.getBitmap();
    }

    /** The pixels of the page's black box. */
    private static int dark(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when it is nearly opaque (alpha above 200) and its red is below
                // 30. The black box passes, while the white page and a clear background don't; a
                // 160 by 240 box drawn at one pixel per point would count 38400.
                dark += Color.alpha(pixel) > 200 && Color.red(pixel) < 30 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void theHelpIconShowsTheHelpPage() {
        FileManagerFree home = home();

        // The help icon sits among the folder adapter's views on page 0; every FMHelpIcon there is
        // clicked.
        for (FMGenericView view : home.getFolderAdapter().getPage(0).getViews()) {
            if (view instanceof FMHelpIcon) view.performClick();
        }
        idle();
        WebView help = (WebView) home.findViewById(ViewIdResources.help_web_view);
        // The help web view loads a page from the help site's MyScansHelp path. Back closes it and
        // shows the list again.
        assertTrue(shadowOf(help).getLastLoadedUrl().startsWith("http://www.docs-host.example/MyScansHelp/"));
        home.onBackPressed();
        idle();
        assertEquals("Welcome,", names(home));
    }

    @Test
    public void theOverflowMenuOpensSettingsAndTheHelpPdf() {
        FileManagerFree home = home();

        tap(home, ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_settings);
        started(home, SettingsActivity.class);
        tap(home, ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_help);
        Intent help = started(home, HelpPDFActivity.class);
        // The help PDF screen is built from the intent the home started. Its content holds a
        // scroll view whose first child gets a view per rendered page, so a positive child count
        // means pages were drawn.
        HelpPDFActivity pdf = Robolectric.buildActivity(HelpPDFActivity.class, help).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ViewGroup) scroll.getChildAt(0)).getChildCount() > 0);
    }

    @Test
    public void theFirstStartAsksForTheNewsletterAndThenShowsTheOverview() {
        // A null newsletter time, unlike the value the setup saves, makes the home start the
        // newsletter screen.
        AppBookPrefs.saveNewsletterTime(app, null);
        FileManagerFree home = home();

        Intent newsletter = started(home, CustomNewsletterActivity.class);
        CustomNewsletterActivity screen = Robolectric.buildActivity(CustomNewsletterActivity.class, newsletter).setup().get();
        // Declining on the newsletter screen goes on to the overview, and a later home starts
        // nothing, so the choice is remembered.
        screen.findViewById(R.id.buttonNoThanks).performClick();
        started(screen, CustomOverviewActivity.class);
        assertNull(shadowOf(home()).getNextStartedActivity());
    }

    @Test
    public void theAppBookIconOpensThePromo() {
        // With an open token and button mode saved, the home shows the promo icon; its screen
        // loads the saved token in its web view.
        AppBookPrefs.saveOpenToken(AppBookPrefs.getPrefs(app), "http://appbook.example/book");
        AppBookPrefs.saveButtonMode(AppBookPrefs.getPrefs(app), 1);
        FileManagerFree home = home();

        tap(home, ViewIdResources.topbar_appbook);
        AppBookActivity promo = Robolectric.buildActivity(AppBookActivity.class, started(home, AppBookActivity.class)).setup().get();
        assertEquals("http://appbook.example/book", shadowOf((WebView) promo.findViewById(si.evlarix.appbook.Ids.webView)).getLastLoadedUrl());
    }

    /**
     * The home from the launcher on a device that can't check biometrics, once the lock is due, as
     * at a new start (the tests share one process, whose lock timer goes on).
     */
    private ActivityController<FileManagerFree> startOnceTheLockIsDue() {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // The timer is reset and two minutes pass on the shadow clock, more than the minute after
        // which the lock is due, so the home started next asks for it.
        AppLockManager.resetLockTimer();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        return start(launcher());
    }

    /** The lock screen that a screen started, set up. */
    private LockActivity lock(Activity below) {
        // Builds the lock screen from the intent the given screen started, and registers it so
        // that leave closes it too.
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, started(below, LockActivity.class)).setup();
        started.add(lock);
        return lock.get();
    }

    private static void type(LockActivity lock, String password) {
        ((TextView) lock.findViewById(R.id.editText_editPassword)).setText(password);
    }

    @Test
    public void aPasswordSetInSettingsIsAskedForAtTheStartAndOnlyTheRightOneOpensTheHome() {
        inSettings(settings -> setPassword(settings, "secret"));
        ActivityController<FileManagerFree> home = startOnceTheLockIsDue();
        LockActivity lock = lock(home.get());
        // The home is paused, as it would be under the lock screen, so its timer isn't restarted
        // until it resumes.
        home.pause();

        // Back on the lock doesn't finish it, and neither does a wrong password that is a prefix
        // of the right one; only the full password finishes it with RESULT_OK.
        lock.onBackPressed();
        type(lock, "secre");
        assertFalse(lock.isFinishing());
        type(lock, "secret");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        home.resume();
        idle();
        // After the lock is passed, resuming the home starts no second lock, and the menu works as
        // usual.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        tap(home.get(), ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_settings);
        started(home.get(), SettingsActivity.class);
    }

    @Test
    public void aPasswordSwitchedOffInSettingsIsNotAskedFor() {
        inSettings(settings -> {
            setPassword(settings, "secret");
            // Clicking the container after the password is set switches the password lock off, so
            // a due lock starts nothing.
            settings.findViewById(R.id.lock_with_password_container).performClick();
        });
        FileManagerFree home = startOnceTheLockIsDue().get();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Settings switch biometrics on with the password; where the device can't check them, the lock shows the password field. */
    @Test
    public void withoutBiometricsTheLockShowsThePasswordField() {
        inSettings(settings -> setPassword(settings, "secret"));
        // Setting a password switches biometrics on. Because the device reports it can't
        // authenticate, the lock opens on the password layout, with focus in its field.
        assertTrue(AppLockManager.isBiometricsEnabled());
        LockActivity lock = lock(startOnceTheLockIsDue().get());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layoutPasswordLock).getVisibility());
        assertTrue(lock.findViewById(R.id.editText_editPassword).isFocused());
    }

    /** Once the lock shows it stays due until passed: a PDF opened from a file app 20 s later starts a home that asks for it too. */
    @Test
    public void whileTheLockShowsAPdfOpenedFromOutsideIsLockedToo() throws IOException {
        inSettings(settings -> setPassword(settings, "secret"));
        ActivityController<FileManagerFree> home = startOnceTheLockIsDue();
        lock(home.get());
        home.pause();
        // The lock shown first is never passed. Twenty seconds later a PDF viewed from outside
        // starts a new home, and that home also starts the lock screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        File outside = writePdf(new File(app.getCacheDir(), "Outside.pdf"));
        started(start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outside), "application/pdf").setPackage(app.getPackageName())).get(), LockActivity.class);
    }

    /** Settings, where the password is switched off, ask for it when brought back once the lock is due. */
    @Test
    public void settingsBroughtBackOnceTheLockIsDueShowTheLockScreen() {
        // Settings are built directly, with no home and no timer reset; setting a password there,
        // pausing for two minutes and resuming makes them start the lock.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        started.add(settings);
        setPassword(settings.get(), "secret");
        settings.pause();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        settings.resume();
        started(settings.get(), LockActivity.class);
    }

    /** Each time the home comes to the front or is left the timer starts again; the lock is due once it has run past a minute. */
    @Test
    public void theLockIsDueAgainOnceTheHomeWasLeftForMoreThanAMinute() {
        inSettings(settings -> setPassword(settings, "secret"));
        ActivityController<FileManagerFree> home = startOnceTheLockIsDue();
        // The lock is passed by typing the password, which brings the home back with a fresh
        // timer.
        type(lock(home.get()), "secret");

        home.pause();
        // Exactly 60 seconds away is not past a minute, so resuming starts nothing. Resuming also
        // restarts the timer, so the five minutes in front don't count; only the 61 seconds after
        // the next pause do, and that resume starts the lock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        home.resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        home.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        home.resume();
        started(home.get(), LockActivity.class);
    }
}
