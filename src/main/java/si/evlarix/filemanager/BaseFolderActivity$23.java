package si.evlarix.filemanager;

import java.util.List;

class BaseFolderActivity$23
  implements Runnable
{
  final BaseFolderActivity activity;
  final List entries;
  
  BaseFolderActivity$23(BaseFolderActivity activity, List entries)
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
