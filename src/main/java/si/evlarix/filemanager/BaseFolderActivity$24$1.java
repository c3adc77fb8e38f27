package si.evlarix.filemanager;

import android.view.View;

import si.evlarix.filemanager.tutorial.ArrowSide;
import si.evlarix.filemanager.views.FMGenericView;

class BaseFolderActivity$24$1
  implements Runnable
{
  final BaseFolderActivity$24 parent;
  
  BaseFolderActivity$24$1(BaseFolderActivity$24 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // The view may be gone by the time this runs, after 400 ms, so each step is null-checked.
    FMGenericView local1 = this.parent.fragment.findView(this.parent.entry);
    if (local1 != null)
    {
      View localView = local1.getTitleContainer();
      if ((localView != null) && (this.parent.activity.tutorialView != null))
      {
        this.parent.activity.tutorialView.showAt(localView, ArrowSide.BOTTOM);
        this.parent.activity.tutorialView.show();
      }
    }
  }
}
