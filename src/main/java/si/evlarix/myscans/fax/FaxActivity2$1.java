package si.evlarix.myscans.fax;

import android.view.View;
import android.widget.AdapterView;

/**
 * Fills the country code field with the chosen country's dial code.
 */
class FaxActivity2$1 implements android.widget.AdapterView.OnItemSelectedListener {
  
final FaxActivity2 activity;

FaxActivity2$1(FaxActivity2 FaxActivity2) {
	  super();
	  activity = FaxActivity2;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	  Country country = (Country)parent.getItemAtPosition(position);
	  activity.countryCodeText.setText(country.getDialCode());
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
}
