package si.evlarix.filemanager;

import android.widget.ImageButton;

import si.evlarix.filemanager.model.FMFilesystemElement;
import si.evlarix.filemanager.views.FMGenericView;
import si.evlarix.filemanager.views.PagerCallback;

class BaseFolderActivity$7
  implements PagerCallback
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$7(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDataSetChanged() {}
  
  @Override
  public void onItemChanged(FMFilesystemElement paramElement)
  {
    this.activity.onFolderListChanged();
    this.activity.onFileSelected(paramElement);
  }
  
  @Override
  public void onItemSelected(FMFilesystemElement paramElement)
  {
    if (this.activity.helpEnabled)
    {
      this.activity.activeFolderKey = paramElement.getSize();
      this.activity.exitHelpMode(false);
    }
    else
    {
      this.activity.switchFolderAt(paramElement.getSize(), 0);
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
  public void onPageSelected(int paramInt)
  {
    this.activity.pagerDots.updateDots(this.activity.fileAdapter.getCount(), this.activity.filePager.getCurrentItem());
  }
  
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
    this.activity.exitEditMode();
  }
  
  @Override
  public void onViewAdded(FMGenericView paramFMGenericView)
  {
    TopBarFragment localTopBarFragment = (TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar);
    // Merge needs at least two selected files and no merge block.
    if (this.activity.fileAdapter.getSelectedItems().size() > 1)
    {
      if (!this.activity.fileAdapter.isMergeBlocked())
      {
        ImageButton localImageButton5 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
        localImageButton5.setEnabled(true);
        localImageButton5.setAlpha(1.0F);
      }
      else
      {
        ImageButton localImageButton1 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
        localImageButton1.setEnabled(false);
        localImageButton1.setAlpha(0.3F);
      }
    }
    if (this.activity.fileAdapter.getSelectedItems().size() > 0)
    {
      ImageButton localImageButton2 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
      localImageButton2.setEnabled(true);
      localImageButton2.setAlpha(1.0F);
      ImageButton localImageButton3 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
      localImageButton3.setEnabled(true);
      localImageButton3.setAlpha(1.0F);
      ImageButton localImageButton4 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
      localImageButton4.setEnabled(true);
      localImageButton4.setAlpha(1.0F);
    }
  }
  
  @Override
  public void onViewCleared(FMGenericView paramFMGenericView)
  {
    // Puts the cleared view back on the current page and refreshes the listeners.
    this.activity.fileAdapter.setItemView(this.activity.filePager.getCurrentItem(), paramFMGenericView);
    this.activity.fileAdapter.notifyDataSetChanged();
    this.activity.onItemsChanged();
  }
  
  @Override
  public void onViewRemoved(FMGenericView paramFMGenericView)
  {
    TopBarFragment localTopBarFragment = (TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar);
    // Fewer than two files turns merge off whatever the block says.
    if (this.activity.fileAdapter.getSelectedItems().size() < 2)
    {
      ImageButton localImageButton4 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
      localImageButton4.setEnabled(false);
      localImageButton4.setAlpha(0.3F);
    }
    else if ((this.activity.fileAdapter.getSelectedItems().size() > 1) && (!this.activity.fileAdapter.isMergeBlocked()))
    {
      ImageButton localImageButton3 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_merge);
      localImageButton3.setEnabled(true);
      localImageButton3.setAlpha(1.0F);
    }
    if ((this.activity.fileAdapter.getSelectedItems().size() < 1) && (this.activity.folderAdapter.getSelectedItems().size() < 1))
    {
      ImageButton localImageButton5 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_duplicate);
      localImageButton5.setEnabled(false);
      localImageButton5.setAlpha(0.3F);
      ImageButton localImageButton6 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_trash);
      localImageButton6.setEnabled(false);
      localImageButton6.setAlpha(0.3F);
      ImageButton localImageButton7 = (ImageButton)localTopBarFragment.getRootView().findViewById(ViewIdResources.topbar_share);
      localImageButton7.setEnabled(false);
      localImageButton7.setAlpha(0.3F);
    }
    // When folders are selected, the removed view is moved onto the current folder page.
    if (this.activity.folderAdapter.getSelectedItems().size() > 0) {
      this.activity.folderAdapter.moveView(paramFMGenericView, this.activity.folderPager.getCurrentItem());
    }
  }
  
  @Override
  public void onViewUpdated(FMGenericView paramFMGenericView, int paramInt) {}
}
