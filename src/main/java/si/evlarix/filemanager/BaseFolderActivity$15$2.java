package si.evlarix.filemanager;

class BaseFolderActivity$15$2
  implements Runnable
{
  final BaseFolderActivity$15 parent;
  final int page;
  
  BaseFolderActivity$15$2(BaseFolderActivity$15 parent, int page)
  {
    this.parent = parent;
    this.page = page;
  }
  
  @Override
  public void run()
  {
    // Deferred folder update for a page that did not exist when the switch began.
    this.parent.activity.folderAdapter.updateFolder(this.parent.activity.activeFolderKey, true, this.page);
    this.parent.activity.folderAdapter.notifyDataSetChanged();
    BaseFolderActivity.access$6600(this.parent.activity);
  }
}
