package si.evlarix.filemanager;

class BaseFolderActivity$12$1$2
  implements Runnable
{
  final BaseFolderActivity$12$1 parent;
  
  BaseFolderActivity$12$1$2(BaseFolderActivity$12$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // Cancelling the zip prompt just leaves edit mode.
    this.parent.parent.activity.setEditMode(false);
  }
}
