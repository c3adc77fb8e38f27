package si.evlarix.myscans.fax;

import android.view.View;
import android.widget.RelativeLayout;

class FaxActivity2$3 implements android.view.View.OnLayoutChangeListener {

final FaxActivity2 activity;
final RelativeLayout pagesView;
   
FaxActivity2$3(FaxActivity2 FaxActivity2, RelativeLayout relativelayout) {
	super();
	activity = FaxActivity2;
	pagesView = relativelayout;
  }
  
  /**
   * Sizes the page view from the first layout, then unregisters so setup runs only once.
   */
  @Override
  public void onLayoutChange(View v, int left, int top, int right,
  		  int bottom, int oldLeft, int oldTop, int oldRight,
  		  int oldBottom) {
	  activity.viewSize = pagesView.getWidth() / 2;
	  activity.toPage = pagesView.getHeight();
	  // Width of a portrait page at the given height, about 0.707 times it.
	  activity.fromPage =(int) (pagesView.getHeight() * 0.7070707f);
	  if (activity.toPage != null && activity.fromPage != null) {
		  activity.onPageChanged(activity.rangeMode);
		  activity.setupPagesView();
		  pagesView.removeOnLayoutChangeListener(this);
		  activity.checkAccount();
	  }
  }
}
