/*
 * Extends FaxActivity2 with billing and reporting hooks. purchasePages opens BuypagesActivity, and
 * onPageChanged reports a page count under "faxSent". onStart sets up BillingHelper so that
 * PurchaseHelper.verifyLicense runs and then calls onLicenseVerified, and each reported purchase
 * is applied by sku. BillingHelper is released in onDestroy.
 */
package si.evlarix.myscansfree.fax;

import android.content.Intent;
import android.os.Bundle;

import com.billing.inapp.BillingHelper;
import com.billing.inapp.ItemsListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.solovyev.android.checkout.Purchase;

import si.evlarix.myscans.fax.FaxActivity2;
import si.evlarix.myscans.fax.PrefsStore;
import si.evlarix.myscanscommon.utils.AnalyticsTracker;
import si.evlarix.myscansfree.PurchaseHelper;

public class FaxActivity extends FaxActivity2 {

    @Override
    public void purchasePages() {
        Intent intent = new Intent(this, BuypagesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saves the result of FirebaseInstanceId.a().d() through PrefsStore.setSavedCode on every
        // creation.
        PrefsStore.setSavedCode(this, FirebaseInstanceId.a().d());

    }

    @Override
    public void onPageChanged(final int pages) {

        // The page count is sent as a string label here and as a numeric attribute to Answers.
        AnalyticsTracker.sendEventWithLabel(this, "fax", "faxSent", "" + pages);
        Answers.getInstance().logCustom(new CustomEvent("faxSent").putCustomAttribute("pages", pages));

    }


    @Override
    protected void onStart() {
        super.onStart();
        BillingHelper.setup(this, "YOUR_PLAY_LICENSE_KEY", new Runnable() {
            public void run() {
                PurchaseHelper.verifyLicense(FaxActivity.this, new Runnable() {
                    public void run() {
                        FaxActivity.this.onLicenseVerified();
                    }
                });
            }
        }, new ItemsListener() {
            // Owned items are only applied here. Unlike BuypagesActivity, they are not passed to
            // PurchaseHelper.purchaseItem.
            public void onItemsLoaded(final ArrayList<Purchase> items) {
                for (final Purchase p : items) {
                    PurchaseHelper.applyProduct(FaxActivity.this, p.sku);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingHelper.release(this);
    }

}
