package si.evlarix.filemanager;

import si.evlarix.filemanager.popups.ContextMenuListener;
import si.evlarix.filemanager.popups.ContextMenuPopup;
import si.evlarix.filemanager.popups.SortPopup;

class BaseFolderActivity$18
  implements ContextMenuListener
{
  final BaseFolderActivity activity;
  final ContextMenuPopup popup;
  
  BaseFolderActivity$18(BaseFolderActivity activity, ContextMenuPopup popup)
  {
    this.activity = activity;
    this.popup = popup;
  }
  
  @Override
  public void onEditSettings()
  {
    // Toggles edit mode; the enter or exit call comes before setEditMode each time.
    if (!this.activity.isEditMode)
    {
      this.activity.enterEditMode();
      this.activity.setEditMode(true);
    }
    else
    {
      this.activity.exitEditMode();
      this.activity.setEditMode(false);
    }
    this.popup.dismiss();
  }
  
  @Override
  public void onHelp()
  {
    this.activity.onFolderLoaded();
    this.popup.dismiss();
  }
  
  @Override
  public void onOptionSettings()
  {
    // Dismissed before settings open, so the popup does not stay over the new screen.
    this.popup.dismiss();
    this.activity.openSettings();
  }
  
  @Override
  public void onSort()
  {
    SortPopup localSortPopup = new SortPopup(this.activity);
    localSortPopup.setListener(new BaseFolderActivity$18$1(this));
    // Drops down below the top bar.
    localSortPopup.showAsDropDown(this.activity.findViewById(ViewIdResources.topBar), 0, 0);
    this.popup.dismiss();
  }
  
  @Override
  public void onToggleListView()
  {
    // The flipped value is applied, stored and then redrawn, in that order.
    this.activity.isListView = !this.activity.isListView;
    this.activity.fileAdapter.setListView(this.activity.isListView);
    this.activity.prefs.edit().putBoolean("si.evlarix.filemanager.FILE_MANAGER_PREFERENCES.isListView", this.activity.isListView).apply();
    this.activity.refreshViewMode();
    this.popup.dismiss();
  }
}
