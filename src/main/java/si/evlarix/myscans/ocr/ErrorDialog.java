/*
 * Shows a title-less dialog with a given message and one OK button that dismisses it. The window
 * width is computed from the activity's display.
 */
package si.evlarix.myscans.ocr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class ErrorDialog extends Dialog implements OnClickListener {

	private static final String TAG = ErrorDialog.class.getSimpleName();
	private Button okButton;
	private Context context;
	private Activity activity;
	private TextView messageView;
	private String message;

	public ErrorDialog(Context context, Activity context1, String message) {
		super(context);

		this.context = context;
		this.activity = context1;
		this.message = message;
	}

	@Override
	public void onCreate(Bundle icicle) {

		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Color value 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(LayoutIds.error_dialog);

		okButton = (Button) findViewById(ViewIds.btnOk);
		okButton.setOnClickListener(this);

		messageView=(TextView)findViewById(ViewIds.txtMessage);
		messageView.setText(message);

		// sizing
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		// Ninety-five percent of the display width, truncated; e.g. 1080 px gives 1026 px.
		int dialogWidth = (int) (metrics.widthPixels * 0.95);
		params.width = dialogWidth;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btnOk)
			dismiss();
	}

}
