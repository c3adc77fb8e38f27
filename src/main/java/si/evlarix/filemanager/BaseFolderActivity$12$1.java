package si.evlarix.filemanager;

import android.content.DialogInterface;

class BaseFolderActivity$12$1
  implements DialogInterface.OnClickListener
{
  final BaseFolderActivity$12 parent;
  
  BaseFolderActivity$12$1(BaseFolderActivity$12 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
    switch (paramInt)
    {
    case -2: 
      this.parent.activity.handler.post(new BaseFolderActivity$12$1$2(this));
      break;
    case -1: 
      this.parent.activity.postAction(new BaseFolderActivity$12$1$1(this));
      break;
    default: 
      break;
    }
  }
}
