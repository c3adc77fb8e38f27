package si.evlarix.filemanager;

import android.view.ViewTreeObserver;

class BaseFolderActivity$3
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$3(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // Runs on every layout pass, so the call is repeated often.
    BaseFolderActivity.access$2800(this.activity);
  }
}
