/*
 * Handles the OK button of the forfeit dialog by reporting the close as aborted to the activity
 * and clearing its dialog flag, so a later confirm can open the dialog again.
 */
package com.fyber.ads.videos;

import android.content.DialogInterface;

final class ForfeitOkListener implements DialogInterface.OnClickListener {

	final JsConfirmChromeClient chromeClient;

	
	ForfeitOkListener(JsConfirmChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RewardedVideoActivity.sendStatus(chromeClient.activity, "CLOSE_ABORTED");
		chromeClient.activity.forfeitDialogShown = false;
	}
}
