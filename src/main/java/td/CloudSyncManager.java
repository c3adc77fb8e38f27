package td;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app's billing and paywall service (store subscriptions). No store is reachable
 * here: nothing is bought, so every purchase question answers unpaid, and the upgrade screen only
 * logs the request.
 */
public class CloudSyncManager {
    private static final String TAG = CloudSyncManager.class.getSimpleName();

    public static boolean isPurchased() {
        return false;
    }

    public static void showUpgradeScreen(Activity activity, boolean fromSettings) {
        Log.i(TAG, "upgrade screen requested by " + activity.getClass().getSimpleName() + ": no store here");
    }
}
