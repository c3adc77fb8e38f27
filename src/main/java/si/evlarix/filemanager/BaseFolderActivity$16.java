package si.evlarix.filemanager;

import android.view.View;

import si.evlarix.filemanager.views.HelpFragment;

class BaseFolderActivity$16
  implements View.OnClickListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$16(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    ((HelpFragment)this.activity.fileAdapter.getItemAt(this.activity.filePager.getCurrentItem())).loadUrl("javascript:showMenu()");
  }
}
