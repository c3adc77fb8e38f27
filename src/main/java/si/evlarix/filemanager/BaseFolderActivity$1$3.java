package si.evlarix.filemanager;

/**
 * Leaves edit mode once the share has been handed off.
 */
class BaseFolderActivity$1$3
  implements Runnable
{
  final BaseFolderActivity$1 parent;
  
  BaseFolderActivity$1$3(BaseFolderActivity$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.setEditMode(false);
  }
}
