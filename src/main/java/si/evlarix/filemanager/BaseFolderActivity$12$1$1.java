package si.evlarix.filemanager;

class BaseFolderActivity$12$1$1
  implements Runnable
{
  final BaseFolderActivity$12$1 parent;
  
  BaseFolderActivity$12$1$1(BaseFolderActivity$12$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // The zip share goes through postAction, so it runs only when the activity drains its queue.
    this.parent.parent.activity.shareAsZip(this.parent.parent.files);
  }
}
