/*
 * Handles the store side of purchases and licensing. applyProduct unlocks the app for every SKU
 * but the two fax ones; purchaseItem has the fax server validate a purchase and only then consumes
 * it in the store, reporting false through the callback on any refusal or error; verifyLicense
 * runs a licence check behind a progress dialog and either runs the given action or shows a
 * non-cancelable message that closes the activity.
 */
package si.evlarix.myscansfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.billing.inapp.BillingHelper;
import com.billing.inapp.ProductType;
import com.billing.inapp.PurchaseCallback;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.solovyev.android.checkout.Purchase;

import si.evlarix.myscans.faxserver.ResponseListener;
import si.evlarix.myscans.faxserver.ServerApi;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersBuyBalance;
import si.evlarix.myscanscommon.b.TrialManager;
import si.evlarix.res.StringResources;

/**
 * What the store's products do once bought, and the app's licence check with the store.
 */
public class PurchaseHelper {

    /** Fax pages are credited by the fax server when bought; any other product unlocks the app. */
    public static void applyProduct(Context context, String sku) {
        // For example, FAX_10's SKU does nothing here, while UNLOCK_ALL's SKU calls
        // activateLifetime.
        if (!sku.equals(ProductType.FAX_1.sku) && !sku.equals(ProductType.FAX_10.sku))
            TrialManager.activateLifetime(context);
    }

    /** Has the fax server credit the bought pages, then consumes the purchase in the store. */
    public static void purchaseItem(Activity activity, final Purchase purchase, final PurchaseCallback callback) {
        ServerApi.getInstance(activity).buyBalance(activity, purchase.packageName, purchase.sku, purchase.token, new ResponseListener<ServerAnswersBuyBalance>() {
            @Override
            public void onResponse(ServerAnswersBuyBalance answer) {
                // Both flags must be true; a valid transaction that failed validation is still
                // refused, and the purchase is not consumed.
                if (answer.transactionValid && answer.validationSuccessful)
                    BillingHelper.consume(purchase, callback);
                else
                    callback.onConsumed(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is reported the same way as a refused purchase.
                callback.onConsumed(false);
            }
        });
    }

    /** Runs onLicensed once the store confirms the licence; else says why and closes the screen. */
    public static void verifyLicense(final Activity activity, final Runnable onLicensed) {
        // Every path of the checker's callback dismisses this dialog, either directly or through
        // refuse.
        final ProgressDialog progress = ProgressDialog.show(activity, null, activity.getString(StringResources.checkingLicense));
        new LicenseChecker(activity).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                progress.dismiss();
                onLicensed.run();
            }

            @Override
            public void dontAllow(int reason) {
                refuse(activity, progress, StringResources.appNotLicensedTryWithInternet);
            }

            @Override
            public void applicationError(int errorCode) {
                refuse(activity, progress, StringResources.licenseCantBeChecked);
            }
        });
    }

    private static void refuse(final Activity activity, ProgressDialog progress, int message) {
        progress.dismiss();
        // Not cancelable, so OK is the only way out, and it always closes the activity.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(StringResources.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }
}
