package si.evlarix.filemanager;

/**
 * Runs the task on its own thread; the selection is cleared before it and reset after it, both on
 * the handler.
 */
class BaseFolderActivity$27
  extends Thread
{
  final BaseFolderActivity activity;
  final Runnable task;
  
  BaseFolderActivity$27(BaseFolderActivity activity, Runnable task)
  {
    this.activity = activity;
    this.task = task;
  }
  
  @Override
  public void run()
  {
    super.run();
    this.activity.handler.post(new BaseFolderActivity$27$1(this));
    this.task.run();
    this.activity.handler.post(new BaseFolderActivity$27$2(this));
  }
}
