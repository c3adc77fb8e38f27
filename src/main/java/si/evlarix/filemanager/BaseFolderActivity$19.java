package si.evlarix.filemanager;

import java.util.List;

import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.popups.ShareListener;

class BaseFolderActivity$19
  implements ShareListener
{
  final BaseFolderActivity activity;
  final List entries;
  
  BaseFolderActivity$19(BaseFolderActivity activity, List entries)
  {
    this.activity = activity;
    this.entries = entries;
  }
  
  @Override
  public void onDeselect()
  {
    this.activity.onFilesDeselected(this.entries);
    this.activity.exitEditMode();
  }
  
  @Override
  public void onMoveFirst()
  {
    this.activity.onFilesMoved(this.entries, 0);
    this.activity.exitEditMode();
  }
  
  @Override
  public void onMoveSecond()
  {
    this.activity.onFilesMoved(this.entries, 1);
    this.activity.exitEditMode();
  }
  
  @Override
  public void onRenameFirst()
  {
    // Uses only the first entry; an empty list throws.
    String str = ((FileEntry)this.entries.get(0)).getFullPath();
    this.activity.onFolderNameChanged(str);
    this.activity.exitEditMode();
  }
  
  @Override
  public void onSelect()
  {
    this.activity.onFilesSelected(this.entries);
    this.activity.exitEditMode();
  }
  
  @Override
  public void onShareByEmail()
  {
    this.activity.shareByEmail(this.entries);
    this.activity.exitEditMode();
  }
}
