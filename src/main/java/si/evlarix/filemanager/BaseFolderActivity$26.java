package si.evlarix.filemanager;

import java.util.List;

class BaseFolderActivity$26
  implements Runnable
{
  final BaseFolderActivity activity;
  final List entries;
  
  BaseFolderActivity$26(BaseFolderActivity activity, List entries)
  {
    this.activity = activity;
    this.entries = entries;
  }
  
  @Override
  public void run()
  {
    // Passes the entry count captured when this was created.
    this.activity.onFolderChanged(this.entries.size());
  }
}
