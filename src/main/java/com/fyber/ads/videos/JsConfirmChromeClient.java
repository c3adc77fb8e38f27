/*
 * Turns a page's JavaScript confirm() into a native forfeit dialog with the page's message. The
 * dialog's OK, Cancel and cancel actions are handled by three listener classes, which reach the
 * activity through this client.
 */
package com.fyber.ads.videos;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fyber.Fyber.Settings;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.UiStrings;

final class JsConfirmChromeClient extends WebChromeClient {
	final RewardedVideoActivity activity;

	
	JsConfirmChromeClient(RewardedVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		FyberLogger.d("RewardedVideoClient", "js alert - " + message);
		FyberLogger.d("RewardedVideoClient", "js alert - " + message);
		// The activity's flag stops a second confirm from stacking another dialog while one is
		// open; the OK listener clears it again.
		if (!activity.forfeitDialogShown) {
			activity.forfeitDialogShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext !=null ? activity.dialogContext : activity.activityContext);
			builder.setTitle(UiStrings.getString(Settings.UIStringIdentifier.RV_FORFEIT_DIALOG_TITLE))
					.setMessage(message)
					.setPositiveButton("OK", new ForfeitOkListener(this))
					.setNegativeButton("Cancel", new ForfeitCancelListener(this))
					.setOnCancelListener(new ForfeitDismissListener(this));
			builder.show();
		}
		// The JS result is cancelled at once and true is returned, so confirm() returns false
		// straight away and no default WebView dialog appears. The user's choice reaches the ad
		// only through the listeners.
		result.cancel();
		return true;
	}
}
