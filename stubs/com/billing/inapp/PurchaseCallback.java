/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the end of a consumption.
 */
package com.billing.inapp;

public interface PurchaseCallback {
    void onConsumed(boolean success);
}
