package si.evlarix.myscans.fax;

import android.content.DialogInterface;

class FaxActivity2$6 implements android.content.DialogInterface.OnClickListener {

final FaxActivity2 activity;
  
  FaxActivity2$6(FaxActivity2 FaxActivity2) {
	  super();
	  activity = FaxActivity2;
  }
  
  /**
   * Closing the dialog is the only effect.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
  
}
