package si.evlarix.filemanager.acitivities;

import android.app.Activity;
import android.os.Bundle;

import si.evlarix.filemanager.LayoutResources;

/**
 * A message with yes and no buttons, shown as a dialog; subclasses fill in the text and the
 * answers.
 */
public class FMAlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; subclasses fill in the text and answers after
		// super.onCreate returns.
		setContentView(LayoutResources.fm_alert_view);
	}
}
