package si.evlarix.filemanager;

class BaseFolderActivity$15$1
  implements Runnable
{
  final BaseFolderActivity$15 parent;
  
  BaseFolderActivity$15$1(BaseFolderActivity$15 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // Runs after the given delay so the file pager reloads once the switch has settled; it then
    // jumps to page 1 without animation.
    this.parent.activity.fileAdapter.refreshFolder(this.parent.activity.activeFolderKey);
    this.parent.activity.fileAdapter.notifyDataSetChanged();
    this.parent.activity.filePager.setCurrentItem(1, false);
    this.parent.activity.pagerDots.updateDots(this.parent.activity.fileAdapter.getCount(), this.parent.activity.filePager.getCurrentItem());
  }
}
