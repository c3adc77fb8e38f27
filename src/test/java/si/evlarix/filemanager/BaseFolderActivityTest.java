package si.evlarix.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import si.evlarix.filemanager.acitivities.FMLockActivity;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.model.Settings2;
import si.evlarix.filemanager.sort.SortOrder;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.views.BaseFragment;
import si.evlarix.filemanager.views.FMGenericView;

@RunWith(RobolectricTestRunner.class)
public class BaseFolderActivityTest {

    @Before
    public void emptyStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileSystemManager.getOrCreateInstance().clearInstance();
        FileUtils.deleteRecursive(new File(FileUtils.getAppDirectory()));
    }

    public static FileEntry addDocument(String name, int folderKey) throws IOException {
        return addDocument(name, folderKey, new Date());
    }

    public static FileEntry addDocument(String name, int folderKey, Date modified) throws IOException {
        FileSystemManager store = FileSystemManager.getOrCreateInstance();
        File document = new File(FileUtils.getAppDirectory(), name + ".tmp");
        FileOutputStream out = new FileOutputStream(document);
        out.write("%PDF-1.4".getBytes());
        out.close();
        return store.createFile(name, LabelColor.CLEAR, modified, store.createThumbnailName(modified), "", 0, folderKey, 0, document.getName());
    }

    public static TestFolderActivity start() {
        TestFolderActivity activity = Robolectric.buildActivity(TestFolderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void homeShowsTheFoldersAndDocumentsOfTheStore() throws IOException {
        FileSystemManager.getOrCreateInstance().createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("Letter", 0);

        TestFolderActivity activity = start();

        BaseFragment page = activity.fileAdapter.getPage(1);
        assertEquals(2, page.getViews().size());
        StringBuilder names = new StringBuilder();
        for (FMGenericView view : page.getViews()) {
            names.append(view.getFMFilesystemElement().getName()).append(' ');
        }
        assertEquals("Letter Bills ", names.toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void tap(TestFolderActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void tapInPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void aLockedFolderOpensAfterItsPasscode() throws IOException {
        FolderEntry safe = FileSystemManager.getOrCreateInstance().createFolder("Safe", LabelColor.CLEAR, Settings2.md5("1234"), "0", 0, 0);
        addDocument("Secret", safe.getSize());
        TestFolderActivity activity = start();

        activity.fileAdapter.getPage(1).getViews().get(0).performClick();
        idle();
        ShadowActivity.IntentForResult unlock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FMLockActivity.class.getName(), unlock.intent.getComponent().getClassName());
        assertEquals("UNLOCK", unlock.intent.getStringExtra("activityType"));
        assertEquals(Settings2.md5("1234"), unlock.intent.getStringExtra("activityPasswordHash"));
        assertEquals(0, activity.getActiveFolderKey());

        shadowOf(activity).receiveResult(unlock.intent, 3, new Intent());
        idle();
        assertEquals(safe.getSize(), activity.getActiveFolderKey());
        assertEquals("Secret", activity.fileAdapter.getPage(1).getViews().get(0).getFMFilesystemElement().getName());
    }

    @Test
    public void theEditPanelRenamesColoursLocksAndUnlocksAFolder() {
        FolderEntry bills = FileSystemManager.getOrCreateInstance().createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        TestFolderActivity activity = start();

        activity.fileAdapter.getPage(1).getViews().get(0).findViewById(ViewIdResources.folder_title_wrapper).performClick();
        ((TextView) activity.findViewById(ViewIdResources.rename_field)).setText("Taxes");
        activity.findViewById(ViewIdResources.colors_list).findViewWithTag("RED").performClick();
        tap(activity, ViewIdResources.topbar_lock);
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("LOCK_FOLDER", lock.intent.getStringExtra("activityType"));
        shadowOf(activity).receiveResult(lock.intent, 2, new Intent().putExtra("password", "hash").putExtra("type", 0));
        idle();

        FolderEntry stored = FileSystemManager.getOrCreateInstance().findFolder(bills.getSize());
        assertEquals("Taxes", stored.getName());
        assertEquals(LabelColor.RED, stored.getColor());
        assertEquals("hash", stored.getRelativePath());

        activity.fileAdapter.getPage(1).getViews().get(0).findViewById(ViewIdResources.folder_title_wrapper).performClick();
        tap(activity, ViewIdResources.topbar_lock);
        lock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("DISABLE_LOCK", lock.intent.getStringExtra("activityType"));
        shadowOf(activity).receiveResult(lock.intent, 4, new Intent());
        idle();
        assertEquals("", FileSystemManager.getOrCreateInstance().findFolder(bills.getSize()).getRelativePath());
    }

    @Test
    public void sortOrderAndListViewAreKeptAcrossStarts() throws IOException {
        addDocument("b", 0);
        addDocument("a", 0);
        addDocument("c", 0);
        ActivityController<TestFolderActivity> first = Robolectric.buildActivity(TestFolderActivity.class).setup();
        idle();
        tap(first.get(), ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_list_view);
        tap(first.get(), ViewIdResources.topbar_menuBtn);
        tapInPopup(ViewIdResources.menu_option_sort);
        tapInPopup(ViewIdResources.menu_option_sort_name);
        first.pause().stop().destroy();

        TestFolderActivity again = Robolectric.buildActivity(TestFolderActivity.class).setup().get();
        idle();
        assertTrue(again.fileAdapter.isListView());
        assertEquals(SortOrder.NAME_ASC, FileSystemManager.getOrCreateInstance().getSortOrder());
        assertEquals("a", again.fileAdapter.getPage(1).getViews().get(0).getFMFilesystemElement().getName());
    }

    @Test
    public void searchFindsDocumentsByNameAndOpensThem() throws IOException {
        FolderEntry bills = FileSystemManager.getOrCreateInstance().createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("Invoice March", bills.getSize());
        addDocument("Letter", 0);
        TestFolderActivity activity = start();

        activity.filePager.setCurrentItem(0);
        idle();
        ((SearchView) activity.findViewById(ViewIdResources.searchView)).setQuery("voice", false);
        idle();
        ListView results = (ListView) activity.findViewById(ViewIdResources.search_box);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("Invoice March", activity.opened.get(0).getName());
    }

    @Test
    public void shareSendsTheDocumentsOrAZipOfTheFolders() throws Exception {
        FolderEntry bills = FileSystemManager.getOrCreateInstance().createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("Invoice", bills.getSize());
        addDocument("Letter", 0);
        TestFolderActivity activity = start();

        tap(activity, ViewIdResources.topbar_editBtn);
        activity.fileAdapter.getPage(1).getViews().get(0).performClick();
        tap(activity, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_mailBtn);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("Letter.pdf", new File(files.get(0).getPath()).getName());
        assertTrue(new File(files.get(0).getPath()).exists());

        tap(activity, ViewIdResources.topbar_editBtn);
        activity.fileAdapter.getPage(1).getViews().get(1).performClick();
        tap(activity, ViewIdResources.topbar_share);
        tapInPopup(ViewIdResources.popup_mailBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ZipFile zip = new ZipFile(files.get(0).getPath());
        assertTrue(zip.getEntry("/Bills/Invoice.pdf") != null);
        zip.close();
    }
}
