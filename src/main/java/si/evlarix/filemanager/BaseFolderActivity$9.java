package si.evlarix.filemanager;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class BaseFolderActivity$9
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$9(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onGlobalLayout()
  {
    Rect localRect = new Rect();
    this.activity.mainView.getWindowVisibleDisplayFrame(localRect);
    // The root height is used as the full screen height.
    int i = this.activity.mainView.getRootView().getHeight();
    // space hidden by the soft keyboard
    int j = i - (localRect.bottom - localRect.top);
    // For example a root of 1920 with a visible frame of 1200 gives a keyboard of 720.
    this.activity.mainView.setKeyboardHeight(j, i);
    BaseFolderActivity.access$6600(this.activity);
  }
}
