package si.evlarix.filemanager;

import si.evlarix.filemanager.utils.DialogCallback;

class BaseFolderActivity$31$1
  implements DialogCallback
{
  final BaseFolderActivity$31 parent;
  
  BaseFolderActivity$31$1(BaseFolderActivity$31 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onNeutral()
  {
    // Exit closes the activity. Retry passes the saved state back into the start-up path.
    this.parent.activity.finish();
  }
  
  @Override
  public void onPositive()
  {
    BaseFolderActivity.access$2900(this.parent.activity, this.parent.state);
  }
}
