package si.evlarix.myscans.fax;

import android.content.Context;
import androidx.recyclerview.widget.LinearSmoothScroller;

class FaxActivity2$5 extends LinearSmoothScroller {
final FaxActivity2 activity;
  
  FaxActivity2$5(FaxActivity2 FaxActivity2, Context context) {
	  super(context);
	  activity = FaxActivity2;
  }
  
  /**
   * Smooth scrolls line the target up with the top of the list.
   */
  @Override
  protected int getVerticalSnapPreference() {
	  return SNAP_TO_START;
  }
}
