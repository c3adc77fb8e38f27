/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the purchases the store holds.
 */
package com.billing.inapp;

import java.util.ArrayList;

import org.solovyev.android.checkout.Purchase;

public interface ItemsListener {
    void onItemsLoaded(ArrayList<Purchase> items);
}
