package si.evlarix.filemanager;

class BaseFolderActivity$14
  implements Runnable
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$14(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // A null password clears the lock on the edited folder.
    this.activity.mainView.setLockActivity(true);
    this.activity.mainView.setPassword(null, this.activity.editFolderNum, this.activity.folderPageNumber);
  }
}
