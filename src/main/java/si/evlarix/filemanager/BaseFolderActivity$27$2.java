package si.evlarix.filemanager;

class BaseFolderActivity$27$2
  implements Runnable
{
  final BaseFolderActivity$27 parent;
  
  BaseFolderActivity$27$2(BaseFolderActivity$27 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.resetSelection();
  }
}
