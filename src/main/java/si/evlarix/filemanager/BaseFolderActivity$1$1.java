package si.evlarix.filemanager;

/**
 * Posted to the handler so the folder-change notice runs on the handler's thread before the copy
 * starts.
 */
class BaseFolderActivity$1$1
  implements Runnable
{
  final BaseFolderActivity$1 parent;
  
  BaseFolderActivity$1$1(BaseFolderActivity$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // Reports the item count captured when the share job was created.
    this.parent.activity.onFolderChanged(this.parent.items.size());
  }
}
