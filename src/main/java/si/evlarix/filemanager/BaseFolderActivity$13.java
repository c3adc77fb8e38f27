/*
 * Runnable that locks the activity's main view, then sets a password using the activity's current
 * edit-folder and page numbers.
 */
package si.evlarix.filemanager;

class BaseFolderActivity$13
  implements Runnable
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$13(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.mainView.setLockActivity(true);
    this.activity.mainView.setPassword("newpass", this.activity.editFolderNum, this.activity.folderPageNumber);
  }
}
