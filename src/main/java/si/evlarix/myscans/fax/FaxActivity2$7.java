package si.evlarix.myscans.fax;

import android.content.DialogInterface;

class FaxActivity2$7 implements android.content.DialogInterface.OnClickListener {

final FaxActivity2 activity;
  
  FaxActivity2$7(FaxActivity2 FaxActivity2) {
	  super();
	  activity = FaxActivity2;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
	  activity.purchasePages();
  }
  
}
