package si.evlarix.filemanager;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.acitivities.TutorialVideoActivity;
import si.evlarix.filemanager.model.FMFilesystemElement;
import si.evlarix.filemanager.popups.AddMenuListener;
import si.evlarix.filemanager.popups.AddMenuPopup;
import si.evlarix.filemanager.views.BaseFragment;

class BaseFolderActivity$17
  implements AddMenuListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$17(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAddDocument(AddMenuPopup paramAddMenuPopup)
  {
    this.activity.onLoadFinished();
    paramAddMenuPopup.dismiss();
  }
  
  @Override
  public void onAddFolder(AddMenuPopup paramAddMenuPopup)
  {
    // Without a password set, the popup just closes and no folder is made.
    if (!this.activity.isPasswordSet())
    {
      paramAddMenuPopup.dismiss();
    }
    else
    {
      FMFilesystemElement localFMFilesystemElement = this.activity.addEmptyFolder(true);
      // Page 1 is the first file page; page 0 is search.
      this.activity.filePager.setCurrentItem(1);
      BaseFragment localFragment = (BaseFragment)this.activity.fileAdapter.getItemAt(this.activity.filePager.getCurrentItem());
      List<FMFilesystemElement> localArrayList = new ArrayList<>();
      localArrayList.add(localFMFilesystemElement);
      // Shows the new folder on the current page at once, not after a full reload.
      localFragment.addItems(localArrayList, true);
      this.activity.fileAdapter.attachFragment(localFragment, this.activity.fileAdapter.getSelectedItems());
      this.activity.fileAdapter.notifyDataSetChanged();
      paramAddMenuPopup.dismiss();
    }
  }
  
  @Override
  public void onIntroductionClick(AddMenuPopup paramAddMenuPopup)
  {
    Intent localIntent = new Intent(this.activity, TutorialVideoActivity.class);
    this.activity.startActivity(localIntent);
    paramAddMenuPopup.dismiss();
  }
  
  @Override
  public void onTakePhoto(AddMenuPopup paramAddMenuPopup)
  {
    this.activity.takePhoto();
    paramAddMenuPopup.dismiss();
  }
}
