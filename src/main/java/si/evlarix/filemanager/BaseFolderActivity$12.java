package si.evlarix.filemanager;

import android.app.AlertDialog;

import java.util.List;

/**
 * Asks before zipping the files for mail; both buttons share one listener.
 */
class BaseFolderActivity$12
  implements Runnable
{
  final BaseFolderActivity activity;
  final List files;
  
  BaseFolderActivity$12(BaseFolderActivity activity, List files)
  {
    this.activity = activity;
    this.files = files;
  }
  
  @Override
  public void run()
  {
    BaseFolderActivity$12$1 local1 = new BaseFolderActivity$12$1(this);
    // The same listener serves OK and Cancel; it tells them apart by button id.
    new AlertDialog.Builder(this.activity).setMessage(StringResourceIds._ZIP_FILES_FOR_MAIL_DESC).setTitle(this.activity.getString(StringResourceIds._ZIP_FILES_FOR_MAIL_TITLE)).setPositiveButton(this.activity.getString(StringResourceIds.OK), local1).setNegativeButton(this.activity.getString(StringResourceIds.Cancel), local1).show();
  }
}
