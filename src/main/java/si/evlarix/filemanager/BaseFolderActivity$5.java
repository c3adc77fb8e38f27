package si.evlarix.filemanager;

import androidx.viewpager.widget.ViewPager;

import si.evlarix.filemanager.model.AppFlags;
import si.evlarix.filemanager.views.SearchFragment;

class BaseFolderActivity$5
  extends ViewPager.SimpleOnPageChangeListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$5(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageSelected(int paramInt)
  {
    this.activity.pagerDots.setActivePage(this.activity.filePager.getCurrentItem());
    // page 0 holds the search view
    if (paramInt == 0)
    {
      this.activity.logMessage(3, BaseFolderActivity.TAG2, "User jus got into search mode.");
      this.activity.isSearching = true;
      AppFlags.getInstance();
      // Search mode turns on night mode.
      AppFlags.setNightMode(true);
      ((TopBarFragment)this.activity.getFragmentManager().findFragmentById(ViewIdResources.topBar)).animateTopBarSwap(true);
      ((SearchFragment)this.activity.fileAdapter.getItemAt(0)).showSearchView();
      this.activity.onSelectionChanged();
    }
    else
    {
      this.activity.onFolderBarHidden();
      this.activity.setTitle(this.activity.title);
      if (this.activity.isSearching) {
        this.activity.cancelSearch();
      }
    }
  }
}
