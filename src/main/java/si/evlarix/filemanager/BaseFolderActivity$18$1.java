package si.evlarix.filemanager;

import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.popups.SortListener;
import si.evlarix.filemanager.sort.SortOrder;

class BaseFolderActivity$18$1
  implements SortListener
{
  final BaseFolderActivity$18 parent;
  
  BaseFolderActivity$18$1(BaseFolderActivity$18 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onCustomSort()
  {
    // Each sort choice is applied, stored by enum ordinal, then reloaded. Reordering SortOrder
    // changes what stored values mean.
    FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.CUSTOM);
    this.parent.activity.prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.CUSTOM.ordinal()).apply();
    this.parent.activity.fileAdapter.reload();
  }
  
  @Override
  public void onSortByDateAsc()
  {
    FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.DATE_ASC);
    this.parent.activity.prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.DATE_ASC.ordinal()).apply();
    this.parent.activity.fileAdapter.reload();
  }
  
  @Override
  public void onSortByDateDesc()
  {
    FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.DATE_DESC);
    this.parent.activity.prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.DATE_DESC.ordinal()).apply();
    this.parent.activity.fileAdapter.reload();
  }
  
  @Override
  public void onSortByNameAsc()
  {
    FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.NAME_ASC);
    this.parent.activity.prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.NAME_ASC.ordinal()).apply();
    this.parent.activity.fileAdapter.reload();
  }
  
  @Override
  public void onSortByNameDesc()
  {
    FileSystemManager.getOrCreateInstance().setSortOrder(SortOrder.NAME_DESC);
    this.parent.activity.prefs.edit().putInt("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.sort", SortOrder.NAME_DESC.ordinal()).apply();
    this.parent.activity.fileAdapter.reload();
  }
}
