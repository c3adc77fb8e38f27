package si.evlarix.myscans.fax;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class FaxActivity2$2 implements android.widget.AdapterView.OnItemClickListener {

final FaxActivity2 activity;
final String[] items;
final androidx.appcompat.app.AlertDialog dialog;
  
FaxActivity2$2(FaxActivity2 FaxActivity2, String[] as, androidx.appcompat.app.AlertDialog i) {
	super();
	activity = FaxActivity2;
	items = as;
	dialog = i;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  String contact = items[position];
	  ArrayAdapter<Country> adapter = (ArrayAdapter<Country>)activity.countrySpinner.getAdapter();
	  for (int i = 0; i < adapter.getCount(); i++) {
		  Country country = (Country)adapter.getItem(i);
		  // First match wins, so a shorter code listed first wins over a longer one.
		  if (contact.startsWith(country.dialCode)) {
			  activity.countrySpinner.setSelection(i);
			  activity.faxNumberText.setText(contact.substring(country.dialCode.length()));
			  break;
		  }
	  }
	  dialog.dismiss();
  }
}
