package si.evlarix.filemanager;

import android.os.Bundle;

import si.evlarix.filemanager.utils.DialogUtils;

class BaseFolderActivity$31
  implements Runnable
{
  final BaseFolderActivity activity;
  final Bundle state;
  
  BaseFolderActivity$31(BaseFolderActivity activity, Bundle state)
  {
    this.activity = activity;
    this.state = state;
  }
  
  @Override
  public void run()
  {
    // Shown when storage access is refused; the user can retry or exit.
    DialogUtils.showConfirmDialog(this.activity, this.activity.getString(StringResourceIds.Error), this.activity.getString(StringResourceIds.storage_permission_denied_message), this.activity.getString(StringResourceIds.retry), this.activity.getString(StringResourceIds.exit), new BaseFolderActivity$31$1(this));
  }
}
