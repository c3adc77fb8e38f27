package si.evlarix.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.views.BaseFragment;
import si.evlarix.filemanager.views.FMGenericView;

@RunWith(RobolectricTestRunner.class)
public class BaseFolderActivityTest {

    @Before
    public void emptyStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.deleteRecursive(new File(FileUtils.getAppDirectory()));
        FileSystemManager.getOrCreateInstance().clearInstance();
    }

    static FileEntry addDocument(String name, int folderKey) throws IOException {
        File document = new File(FileUtils.getAppDirectory(), name + ".tmp");
        FileOutputStream out = new FileOutputStream(document);
        out.write("%PDF-1.4".getBytes());
        out.close();
        FileSystemManager store = FileSystemManager.getOrCreateInstance();
        return store.createFile(name, LabelColor.CLEAR, new Date(), store.createThumbnailName(new Date()), "", 0, folderKey, 0, document.getName());
    }

    static TestFolderActivity start() {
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
}
