package si.evlarix.filemanager;

class BaseFolderActivity$28$1
  implements Runnable
{
  final BaseFolderActivity$28 parent;
  final float percent;
  final float fraction;
  final int total;
  final int next;
  
  BaseFolderActivity$28$1(BaseFolderActivity$28 parent, float percent, float fraction, int total, int next)
  {
    this.parent = parent;
    this.percent = percent;
    this.fraction = fraction;
    this.total = total;
    this.next = next;
  }
  
  @Override
  public void run()
  {
    // Float values are cut to ints; for example 66.7 becomes 66.
    this.parent.activity.layoutFolders(100, (int)this.percent, (int)this.fraction, this.total, this.next);
  }
}
