/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the products the fax screens and the
 * upgrade screen sell, by their store ids.
 */
package com.billing.inapp;

public enum ProductType {
    FAX_1("fax_1"),
    FAX_10("fax_10"),
    UNLOCK_ALL("unlock_all"),
    UNLOCK_ALL_FULL_PRICE("unlock_all_full_price");

    public final String sku;

    ProductType(String sku) {
        this.sku = sku;
    }
}
