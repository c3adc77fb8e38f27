package si.evlarix.filemanager;

import android.content.DialogInterface;

class BaseFolderActivity$22
  implements DialogInterface.OnClickListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$22(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only the negative button (-2) refreshes everything.
    switch (paramInt)
    {
    case -2: 
      this.activity.refreshAll();
      break;
    default: 
      break;
    }
  }
}
