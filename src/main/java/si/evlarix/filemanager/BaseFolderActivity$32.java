package si.evlarix.filemanager;

import si.evlarix.filemanager.model.LoadListener;

class BaseFolderActivity$32
  implements LoadListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$32(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onError(Exception paramException)
  {
    this.activity.onError(paramException);
  }
  
  @Override
  public void onFinish()
  {
    this.activity.refreshLockState();
    // After loading, the root view is reset and kept.
    this.activity.rootView.reset();
    this.activity.rootView.setKeep(true);
  }
  
  @Override
  public void onProgress(int paramInt)
  {
    this.activity.permissionNameForCode(paramInt);
    this.activity.fileAdapter.notifyDataSetChanged();
    this.activity.folderAdapter.notifyDataSetChanged();
    // Keep is cleared before show and hide, so the root view can be hidden.
    this.activity.rootView.setKeep(false);
    this.activity.rootView.showDelayed(1000L);
    this.activity.rootView.hide();
  }
  
  @Override
  public void onStart() {}
  
  @Override
  public void onSuccess()
  {
    this.activity.rootView.setKeep(false);
  }
}
