package si.evlarix.filemanager;

import androidx.viewpager.widget.ViewPager;

class BaseFolderActivity$6
  extends ViewPager.SimpleOnPageChangeListener
{
  final BaseFolderActivity activity;
  
  BaseFolderActivity$6(BaseFolderActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageSelected(int paramInt) {}
}
