package si.evlarix.filemanager;

import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.model.FMFilesystemElement;
import si.evlarix.filemanager.views.FMGenericView;
import si.evlarix.filemanager.views.PagerCallback;

class BaseFolderActivity$4
  implements PagerCallback
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$4(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDataSetChanged()
  {
    // Each data change flips help mode.
    if (!this.activity.helpEnabled) {
      this.activity.enterHelpMode();
    } else {
      this.activity.exitHelpMode(true);
    }
  }
  
  @Override
  public void onItemChanged(FMFilesystemElement paramElement) {}
  
  @Override
  public void onItemSelected(FMFilesystemElement paramElement)
  {
    if (this.activity.helpEnabled)
    {
      // In help mode a tap sets the active key and leaves help without switching folders. A null
      // element throws here; only outside help does null go to key 0.
      this.activity.activeFolderKey = paramElement.getSize();
      this.activity.exitHelpMode(false);
    }
    else if (paramElement == null)
    {
      this.activity.switchFolderFull(0, false, false, true, 0);
    }
    else
    {
      this.activity.switchFolderFull(paramElement.getSize(), false, false, true, 0);
    }
  }
  
  @Override
  public void onLoadStarted()
  {
    if (this.activity.isEditMode)
    {
      ((TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(false);
      this.activity.exitEditMode();
    }
  }
  
  @Override
  public void onPageSelected(int paramInt) {}
  
  @Override
  public void onPagesChanged()
  {
    if (!this.activity.isEditMode)
    {
      ((TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(true);
      this.activity.enterEditMode();
      this.activity.mainView.setIsEditModeOn(true);
      this.activity.mainView.setStartDrag(true);
    }
  }
  
  @Override
  public void onRefresh()
  {
    this.activity.deleteCachedFiles(this.activity.activeFolderKey);
  }
  
  @Override
  public void onViewAdded(FMGenericView paramFMGenericView)
  {
    TopBarFragment localTopBarFragment = (TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar);
    // Any folder selection turns on duplicate, trash and share but turns off merge.
    if (this.activity.folderAdapter.getSelectedItems().size() > 0)
    {
      ImageButton localImageButton3 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
      localImageButton3.setEnabled(true);
      localImageButton3.setAlpha(1.0F);
      ImageButton localImageButton4 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
      localImageButton4.setEnabled(true);
      localImageButton4.setAlpha(1.0F);
      ImageButton localImageButton5 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
      localImageButton5.setEnabled(true);
      localImageButton5.setAlpha(1.0F);
      ImageButton localImageButton6 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
      localImageButton6.setEnabled(false);
      localImageButton6.setAlpha(0.3F);
    }
    // Highlights the view whose key equals the active folder.
    if (paramFMGenericView.getFMFilesystemElement().getSize() == this.activity.activeFolderKey) {
      this.activity.fileAdapter.highlightFolder(this.activity.activeFolderKey);
    }
  }
  
  @Override
  public void onViewCleared(FMGenericView paramFMGenericView) {}
  
  @Override
  public void onViewRemoved(FMGenericView paramFMGenericView)
  {
    TopBarFragment localTopBarFragment = (TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar);
    // With nothing selected in either adapter, all four buttons are turned off.
    if ((this.activity.fileAdapter.getSelectedItems().size() < 1) && (this.activity.folderAdapter.getSelectedItems().size() < 1))
    {
      ImageButton localImageButton1 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
      localImageButton1.setEnabled(false);
      localImageButton1.setAlpha(0.3F);
      ImageButton localImageButton2 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
      localImageButton2.setEnabled(false);
      localImageButton2.setAlpha(0.3F);
      ImageButton localImageButton3 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
      localImageButton3.setEnabled(false);
      localImageButton3.setAlpha(0.3F);
      ImageButton localImageButton4 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
      localImageButton4.setEnabled(false);
      localImageButton4.setAlpha(0.3F);
    }
    else if ((this.activity.fileAdapter.getSelectedItems().size() > 1) && (this.activity.folderAdapter.getSelectedItems().size() < 1))
    {
      ImageButton localImageButton5 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
      localImageButton5.setEnabled(true);
      localImageButton5.setAlpha(1.0F);
    }
  }
  
  @Override
  public void onViewUpdated(FMGenericView paramFMGenericView, int paramInt)
  {
    List<FMFilesystemElement> localArrayList = new ArrayList<>();
    localArrayList.add(paramFMGenericView.getFMFilesystemElement());
    // Moves the dragged item to the new index on the current file page, then leaves edit mode.
    this.activity.fileAdapter.moveItems(localArrayList, paramInt, this.activity.filePager.getCurrentItem());
    ((TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar)).setEditMode(false);
    this.activity.exitEditMode();
  }
}
