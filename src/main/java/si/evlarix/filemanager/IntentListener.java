/*
 * Callback that receives an Intent, as delivered by IntentBroadcastReceiver.
 */
package si.evlarix.filemanager;

import android.content.Intent;

public interface IntentListener {
	public void onIntent(Intent intent);
}
