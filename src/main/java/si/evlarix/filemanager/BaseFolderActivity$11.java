package si.evlarix.filemanager;

import android.os.Bundle;

import si.evlarix.filemanager.views.HideListener;

class BaseFolderActivity$11
  implements HideListener
{
  final BaseFolderActivity activity;
  final Bundle bundle;
  
  BaseFolderActivity$11(BaseFolderActivity activity, Bundle bundle)
  {
    this.activity = activity;
    this.bundle = bundle;
  }
  
  @Override
  public void onHidden()
  {
    // The bundle is null only on a fresh start; a restored state skips this call.
    if (this.bundle == null) {
      BaseFolderActivity.access$6700(this.activity);
    }
    this.activity.restoredFromState = true;
  }
}
