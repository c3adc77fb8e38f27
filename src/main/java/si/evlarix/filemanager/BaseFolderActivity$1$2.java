package si.evlarix.filemanager;

import si.evlarix.filemanager.utils.ProgressCallback;

/**
 * Turns copy progress into a percentage of the item count and hands it to the handler.
 */
class BaseFolderActivity$1$2
  implements ProgressCallback
{
  final BaseFolderActivity$1 parent;
  
  BaseFolderActivity$1$2(BaseFolderActivity$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onProgress(int done, float fraction)
  {
    // Integer cut after float division: 1 of 3 items gives 33, not 33.3. An empty list divides by
    // zero in float, and the cast then yields the int limit.
    int percent = (int)(100.0F * done / this.parent.items.size());
    this.parent.activity.handler.post(new BaseFolderActivity$1$2$1(this, percent, done));
  }
}
