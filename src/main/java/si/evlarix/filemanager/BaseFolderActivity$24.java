package si.evlarix.filemanager;

import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.utils.PreferenceFlags;
import si.evlarix.filemanager.views.BaseFragment;

class BaseFolderActivity$24
  implements Runnable
{
  final BaseFolderActivity activity;
  final BaseFragment fragment;
  final FileEntry entry;
  
  BaseFolderActivity$24(BaseFolderActivity activity, BaseFragment fragment, FileEntry entry)
  {
    this.activity = activity;
    this.fragment = fragment;
    this.entry = entry;
  }
  
  @Override
  public void run()
  {
    this.activity.fileAdapter.attachFragment(this.fragment, this.activity.fileAdapter.getSelectedItems());
    // The tutorial hint shows once; the flag is cleared before the hint is posted.
    if (PreferenceFlags.isFlagThreeEnabled(this.activity))
    {
      PreferenceFlags.disableFlagThree(this.activity);
      this.activity.handler.postDelayed(new BaseFolderActivity$24$1(this), 400L);
    }
  }
}
