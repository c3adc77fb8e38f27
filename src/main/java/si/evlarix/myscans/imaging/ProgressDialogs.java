/*
 * Shows a non-cancelable dialog holding only a spinner and returns it, so the caller must dismiss
 * it.
 */
package si.evlarix.myscans.imaging;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ProgressDialogs {
	public static AlertDialog showProgressDialog(Context context) {
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ProgressBar pb = new ProgressBar(context);
		ad.setView(pb);
		ad.setCancelable(false);
		ad.show();
		return ad;
	}
}
