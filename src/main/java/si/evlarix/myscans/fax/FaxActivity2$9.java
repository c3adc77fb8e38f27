package si.evlarix.myscans.fax;

import android.content.DialogInterface;

class FaxActivity2$9 implements android.content.DialogInterface.OnClickListener {
  
final FaxActivity2 activity;
  
FaxActivity2$9(FaxActivity2 FaxActivity2) {
	super();
	activity = FaxActivity2;
  }
  
  /**
   * Closes the fax screen.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
	  activity.finish();
  }
}
