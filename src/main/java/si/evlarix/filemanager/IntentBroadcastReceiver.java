/*
 * Broadcast receiver that passes each received intent to the IntentListener given at construction;
 * with a null listener, broadcasts are ignored.
 */
package si.evlarix.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentBroadcastReceiver extends BroadcastReceiver {

	private IntentListener listener;

	public IntentBroadcastReceiver(IntentListener listener){
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener!=null){
			listener.onIntent(intent);
		}
	}
}
