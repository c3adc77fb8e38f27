package si.evlarix.filemanager;

import android.content.DialogInterface;

class BaseFolderActivity$20
  implements DialogInterface.OnClickListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$20(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only the negative button (-2) deletes; other buttons do nothing.
    switch (paramInt)
    {
    case -2: 
      this.activity.deleteItems();
      break;
    default: 
      break;
    }
  }
}
