package si.evlarix.filemanager.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static si.evlarix.filemanager.BaseFolderActivityTest.addDocument;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import si.evlarix.filemanager.BaseFolderActivityTest;
import si.evlarix.filemanager.TestFolderActivity;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.GridLayout;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailCacheTest {

    @Test
    public void aFolderThumbnailIsComposedOfItsDocuments() throws Exception {
        new BaseFolderActivityTest().emptyStore();
        FolderEntry bills = FileSystemManager.getOrCreateInstance().createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        FileEntry invoice = addDocument("Invoice", bills.getSize());
        TestFolderActivity activity = BaseFolderActivityTest.start();

        String path = new ThumbnailCache().renderThumbnail(activity, 90, 120, bills, 0);

        assertTrue(new File(FileUtils.getItemPath(invoice)).exists());
        Bitmap composite = BitmapFactory.decodeFile(path);
        assertEquals(GridLayout.getInstance().getFileCellWidth(), composite.getWidth());
        int blue = 0;
        for (int x = 0; x < composite.getWidth(); x++) {
            for (int y = 0; y < composite.getHeight(); y++) {
                blue += composite.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        assertTrue(blue > 0);
    }
}
