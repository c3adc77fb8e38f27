package si.evlarix.filemanager;

import android.content.DialogInterface;

class BaseFolderActivity$21
  implements DialogInterface.OnClickListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$21(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only the negative button (-2) duplicates.
    switch (paramInt)
    {
    case -2: 
      this.activity.duplicateItems();
      break;
    default: 
      break;
    }
  }
}
