package si.evlarix.filemanager;

import java.util.List;

import si.evlarix.filemanager.utils.FileUtils;
import si.evlarix.filemanager.utils.ShareUtils;

/**
 * Copies the items to temp storage and shares them; runs off the handler's thread, so every UI
 * step is posted.
 */
class BaseFolderActivity$1
  implements Runnable
{
  final BaseFolderActivity activity;
  final List items;
  
  BaseFolderActivity$1(BaseFolderActivity activity, List items)
  {
    this.activity = activity;
    this.items = items;
  }
  
  @Override
  public void run()
  {
    // Posted first, so the UI sees the change before the blocking copy starts.
    this.activity.handler.post(new BaseFolderActivity$1$1(this));
    String[] arrayOfString = FileUtils.copyItemsToTemp(this.items, new BaseFolderActivity$1$2(this));
    // Runs only after every copy has returned, so all paths exist.
    ShareUtils.sendMultipleFiles(this.activity, this.activity.getShareSubject(), this.activity.getShareText(), arrayOfString);
    this.activity.handler.post(new BaseFolderActivity$1$3(this));
  }
}
