package si.evlarix.filemanager;

import android.view.View;
import android.widget.ListView;

import si.evlarix.filemanager.model.FMFilesystemElement;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.views.BaseFragment;
import si.evlarix.filemanager.views.FMGenericView;
import si.evlarix.filemanager.views.SearchFragment;

class BaseFolderActivity$25
  implements Runnable
{
  final BaseFolderActivity activity;
  final String oldPath;
  final boolean remove;
  final String newPath;
  
  BaseFolderActivity$25(BaseFolderActivity activity, String oldPath, boolean remove, String newPath)
  {
    this.activity = activity;
    this.oldPath = oldPath;
    this.remove = remove;
    this.newPath = newPath;
  }
  
  @Override
  public void run()
  {
    // Outside search, it matches views on the current file page; in search, it matches the visible
    // rows of the result list.
    if (!this.activity.isSearching)
    {
      this.activity.logMessage(3, BaseFolderActivity.TAG2, "User just modified a.");
      BaseFragment localBaseFragment = (BaseFragment)this.activity.fileAdapter.getItemAt(this.activity.filePager.getCurrentItem());
      // An empty page outside search throws NullPointerException on purpose.
      if ((!this.activity.isSearching) && (localBaseFragment.getViews().isEmpty())) {
        throw new NullPointerException();
      }
      for (FMGenericView localFMGenericView : localBaseFragment.getViews())
      {
        // Strips the storage root, without its first slash, from oldPath before comparing it with
        // the relative path.
        if ((localFMGenericView.getFMFilesystemElement() instanceof FileEntry) && (((FileEntry)localFMGenericView.getFMFilesystemElement()).getRelativePath().equals(this.oldPath.replace(FileSystemManager.getOrCreateInstance().getDocumentPath(localFMGenericView.getFMFilesystemElement().getStorageIndex()).replaceFirst("/", ""), ""))))
        {
          if (this.remove)
          {
            localBaseFragment.getFolderPage().removeView(localFMGenericView);
            // A removal stops at the first match; a rename goes on through every view.
            return;
          }
          FMFilesystemElement localFMFilesystemElement = localFMGenericView.getFMFilesystemElement();
          this.activity.deleteCachedFile((FileEntry)localFMFilesystemElement);
          this.activity.deleteCachedFiles(localFMFilesystemElement.getStorageIndex());
          localFMGenericView.loadThumbnail(true);
          localFMGenericView.getFMFilesystemElement().setName(this.newPath);
          // Views at positions 0 to 2 clear the storage cache a second time, after the rename.
          if (localFMGenericView.getPosition() < 3) {
            this.activity.deleteCachedFiles(localFMGenericView.getFMFilesystemElement().getStorageIndex());
          }
          localFMGenericView.updateTitle();
          if (this.activity.isSearching) {
            localFMGenericView.reloadThumbnail();
          }
          FileSystemManager.getOrCreateInstance().renameFile((FileEntry)localFMGenericView.getFMFilesystemElement(), this.newPath);
        }
      }
      return;
    }
    this.activity.logMessage(3, BaseFolderActivity.TAG2, "User just modified a file from search mode.");
    SearchFragment localSearchFragment = (SearchFragment)this.activity.fileAdapter.getItemAt(this.activity.filePager.getCurrentItem());
    ListView localListView = (ListView)localSearchFragment.getSearchLayout().findViewById(ViewIdResources.search_box);
    // Only rows on screen are checked, from first to last visible, both included.
    for (int i = localListView.getFirstVisiblePosition(); i <= localListView.getLastVisiblePosition(); i++)
    {
      FMFilesystemElement localFMFilesystemElement1 = (FMFilesystemElement)localSearchFragment.getItems().get(i);
      if (((FileEntry)localFMFilesystemElement1).getRelativePath().equals(this.oldPath.replace(FileSystemManager.getOrCreateInstance().getDocumentPath(localFMFilesystemElement1.getStorageIndex()).replaceFirst("/", ""), "")))
      {
        if (this.remove) {
          // In search, a removal makes no change to the list; it just stops the loop.
          break;
        }
        this.activity.deleteCachedFile((FileEntry)localFMFilesystemElement1);
        this.activity.deleteCachedFiles(localFMFilesystemElement1.getStorageIndex());
        FileSystemManager.getOrCreateInstance().renameFile((FileEntry)localFMFilesystemElement1, this.newPath);
        // rebind the visible row so it shows the renamed file
        View localView = localListView.getChildAt(i - localListView.getFirstVisiblePosition());
        localListView.getAdapter().getView(i, localView, localListView);
      }
    }
  }
}
