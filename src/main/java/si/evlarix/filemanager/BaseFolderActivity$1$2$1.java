package si.evlarix.filemanager;

/**
 * Carries one progress step from the copy worker onto the handler's thread.
 */
class BaseFolderActivity$1$2$1
  implements Runnable
{
  final BaseFolderActivity$1$2 parent;
  final int percent;
  final int done;
  
  BaseFolderActivity$1$2$1(BaseFolderActivity$1$2 parent, int percent, int done)
  {
    this.parent = parent;
    this.percent = percent;
    this.done = done;
  }
  
  @Override
  public void run()
  {
    // Total and progress are fixed at 100 here; the percent comes from the callback, for example 3
    // of 4 items gives 75.
    this.parent.parent.activity.layoutFolders(100, this.percent, 100, this.parent.parent.items.size(), this.done);
  }
}
