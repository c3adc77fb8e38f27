/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the end of a purchase.
 */
package com.billing.inapp;

import org.solovyev.android.checkout.Purchase;

public interface PurchaseListener {
    void onPurchased(boolean success, Purchase purchase, String message);
}
