package si.evlarix.filemanager;

import android.os.Handler;
import android.widget.TextView;

import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.GridLayout;
import si.evlarix.filemanager.views.FilePageFragment;

/**
 * Switches the active folder; a protected folder is unlocked first unless forceReload is set.
 */
class BaseFolderActivity$15
  implements Runnable
{
  final BaseFolderActivity activity;
  final int index;
  final boolean forceReload;
  final int delayMillis;
  final boolean showTapHint;
  
  BaseFolderActivity$15(BaseFolderActivity activity, int index, boolean forceReload, int delayMillis, boolean showTapHint)
  {
    this.activity = activity;
    this.index = index;
    this.forceReload = forceReload;
    this.delayMillis = delayMillis;
    this.showTapHint = showTapHint;
  }
  
  @Override
  public void run()
  {
    // Clears any earlier pending switch before it decides again.
    this.activity.switchToFolderKey = 0;
    FolderEntry localFolderEntry = FileSystemManager.getOrCreateInstance().findFolder(this.index);
    // A non-empty relative path marks the folder as protected.
    if ((localFolderEntry != null) && (localFolderEntry.getRelativePath() != null) && (!"".equals(localFolderEntry.getRelativePath())) && (!this.forceReload))
    {
      // protected folder: ask to unlock it first and switch once it is open
      this.activity.unlockFolder(localFolderEntry.getSize());
      this.activity.switchToFolderKey = localFolderEntry.getSize();
    }
    else
    {
      if (this.activity.isSearching) {
        this.activity.cancelSearch();
      }
      // Search is cancelled first, so the switch does not act on the search page.
      this.activity.onFolderSwitched();
      if (localFolderEntry != null) {
        this.activity.activeFolderKey = localFolderEntry.getSize();
      } else {
        this.activity.activeFolderKey = 0;
      }
      // This title is overwritten a few lines down by the folder name.
      if (this.activity.activeFolderKey == -2) {
        this.activity.title = "";
      }
      FileSystemManager.getOrCreateInstance();
      FileSystemManager.setCurrentFolder(this.activity.activeFolderKey);
      FileSystemManager.getOrCreateInstance().setContext(this.activity);
      this.activity.title = FileSystemManager.getOrCreateInstance().getFolderName(this.activity.activeFolderKey);
      ((TextView)this.activity.findViewById(ViewIdResources.topbar_title)).setText(this.activity.title);
      new Handler().postDelayed(new BaseFolderActivity$15$1(this), this.delayMillis);
      // Page of the folder in the folder pager. The -1 +1 cancel out, so this is ceil(depth /
      // folders per page); for example a path of 7 with 3 per page gives page 3.
      int i = (int)Math.ceil((double)(FileSystemManager.getOrCreateInstance().getFolderPath(this.activity.activeFolderKey).size() - 1 + 1) / GridLayout.getInstance().getFolderCount());
      this.activity.folderAdapter.prepareFolder(this.activity.activeFolderKey);
      // The page can be updated at once only if the adapter already has it and it is at most one
      // ahead of the current page.
      if ((i <= this.activity.folderAdapter.getCount()) && (i < this.activity.folderPager.getCurrentItem() + 2))
      {
        this.activity.folderAdapter.notifyDataSetChanged();
        this.activity.folderPager.setCurrentItem(i, true);
        this.activity.folderAdapter.updateFolder(this.activity.activeFolderKey, false, i);
        this.activity.folderAdapter.notifyDataSetChanged();
        BaseFolderActivity.access$6600(this.activity);
      }
      else
      {
        // the folder page does not exist yet; update it once the pager has caught up
        this.activity.folderAdapter.notifyDataSetChanged();
        this.activity.folderPager.setCurrentItem(i, true);
        BaseFolderActivity$15$2 local2 = new BaseFolderActivity$15$2(this, i);
        // Runs from pendingActions when the next intent arrives.
        this.activity.pendingActions.add(local2);
      }
      // The current file page must be a FilePageFragment here, or the cast throws.
      if (this.showTapHint) {
        ((FilePageFragment)this.activity.fileAdapter.getItemAt(this.activity.filePager.getCurrentItem())).showTapHint();
      }
      this.activity.onFolderShown();
    }
  }
}
