package td;

import android.app.Activity;
import android.content.Intent;

import si.evlarix.myscanscommon.MyScansApplication;
import si.evlarix.myscanscommon.b.TrialManager;
import si.evlarix.myscansfree.activities.PurchaseProVersionActivity;

/**
 * The app's upgrade service: what the user has bought, as the program records it when a product
 * is applied (PurchaseHelper.applyProduct, TrialManager), and the upgrade screen that sells it.
 */
public class CloudSyncManager {

    public static boolean isPurchased() {
        // Goes through the application context, so it can be asked from anywhere without a
        // screen's context.
        return TrialManager.hasActiveLicense(MyScansApplication.appContext);
    }

    public static void showUpgradeScreen(Activity activity, boolean fromSettings) {
        activity.startActivity(new Intent(activity, PurchaseProVersionActivity.class));
    }
}
