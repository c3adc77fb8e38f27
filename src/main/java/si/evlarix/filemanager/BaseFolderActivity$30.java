package si.evlarix.filemanager;

import android.os.Bundle;

class BaseFolderActivity$30
  implements Runnable
{
  final BaseFolderActivity activity;
  final Bundle state;
  
  BaseFolderActivity$30(BaseFolderActivity activity, Bundle state)
  {
    this.activity = activity;
    this.state = state;
  }
  
  @Override
  public void run()
  {
    this.activity.restoreFromBundle(this.state);
  }
}
