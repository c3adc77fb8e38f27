package si.evlarix.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.popups.ShareTarget;
import si.evlarix.filemanager.views.AutoHideLayout;

/**
 * The least concrete file manager the tests need: thumbnails are plain bitmaps, jobs run at once
 * and opened files are recorded.
 */
public class TestFolderActivity extends BaseFolderActivity {
    public final List<BaseEntry> opened = new ArrayList<BaseEntry>();

    @Override public Bitmap createThumbnail(int width, int height, FileEntry fileEntry) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }
    @Override public void onFileSelected(BaseEntry entry) { opened.add(entry); }
    @Override public AutoHideLayout createRootView(Context context) { return new AutoHideLayout(context); }
    @Override protected void postAction(Runnable action) { action.run(); }
    @Override public boolean isLocked() { return true; }
    @Override public boolean shareOptionsEnabled() { return true; }
    @Override public String getShareSubject() { return "subject"; }
    @Override public String getShareText() { return "text"; }
    @Override public float getDensity() { return 0.75f; }
    @Override public void logMessage(int priority, String tag, String message) { }
    @Override public ShareTarget createSelectionMenu(List<BaseEntry> files) { return null; }
    @Override public void permissionNameForCode(int requestCode) { }
    @Override public void layoutFolders(int height, int itemsPerPage, int folderWidth, int folderHeight, int gap) { }
    @Override public void loadData() { }
    @Override public void onError(Exception e) { }
    @Override public void onFolderChanged(int folderKey) { }
    @Override public ShareTarget[] getMenuItems() { return null; }
    @Override public void refreshLockState() { }
    @Override public void refreshContent() { }
    @Override public void refreshThumbnails() { }
    @Override public void onFolderOpened() { }
    @Override public void onFolderClosed() { }
    @Override public void onTutorialFinished() { }
    @Override protected void restoreFromBundle(Bundle savedInstanceState) { }
    @Override public void onRefresh() { }
}
