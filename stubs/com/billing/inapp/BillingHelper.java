/*
 * Stand-in for the app's billing wrapper over the store's in-app billing (a store service that can't
 * be had here): the store answers unpaid. It owns nothing, sells nothing and sends no prices.
 */
package com.billing.inapp;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;

public class BillingHelper {

    /** Billing is ready at once; no purchase is owned. */
    public static void setup(Activity activity, String key, Runnable onReady, ItemsListener listener) {
        onReady.run();
        listener.onItemsLoaded(new ArrayList<Purchase>());
    }

    public static void init(Activity activity, String key, Runnable onReady, ItemsListener listener) {
        setup(activity, key, onReady, listener);
    }

    /** The store sends no products, so the callback is never called. */
    public static void loadInventory(Inventory.Callback callback) {
    }

    public static void purchase(Activity activity, ProductType type, String payload, PurchaseListener listener) {
        listener.onPurchased(false, null, type.sku + " not paid");
    }

    public static void purchase(Activity activity, ProductType type, PurchaseListener listener) {
        purchase(activity, type, null, listener);
    }

    /** The store holds no purchase to consume. */
    public static void consume(Purchase purchase, PurchaseCallback callback) {
        callback.onConsumed(false);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void release(Activity activity) {
    }
}
