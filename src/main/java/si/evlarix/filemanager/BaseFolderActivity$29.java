package si.evlarix.filemanager;

class BaseFolderActivity$29
  implements Runnable
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$29(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.setEditMode(false);
  }
}
