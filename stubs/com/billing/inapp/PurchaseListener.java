/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the end of a purchase, under the two
 * names the app's screens take it by (the fax screens' onPurchased, the upgrade screens'
 * onPurchaseFinished).
 */
package com.billing.inapp;

import org.solovyev.android.checkout.Purchase;

public interface PurchaseListener {
    default void onPurchased(boolean success, Purchase purchase, String message) {
        onPurchaseFinished(success, purchase, message);
    }

    default void onPurchaseFinished(boolean success, Purchase purchase, String message) {
    }
}
