package td;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app's billing and paywall service (store subscriptions). No store is reachable
 * here: nothing is bought, so every purchase question answers unpaid, and the upgrade screen only
 * logs the request. Only a test's own call (from this package) sets a purchase.
 */
public class CloudSyncManager {
    private static final String TAG = CloudSyncManager.class.getSimpleName();

    static boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    public static void showUpgradeScreen(Activity activity, boolean fromSettings) {
        Log.i(TAG, "upgrade screen requested by " + activity.getClass().getSimpleName() + ": no store here");
    }
}
