/*
 * Part of the billing wrapper's stand-in (see BillingHelper): the products the fax screens sell,
 * by their store ids.
 */
package com.billing.inapp;

public enum ProductType {
    FAX_1("fax_1"),
    FAX_10("fax_10");

    public final String sku;

    ProductType(String sku) {
        this.sku = sku;
    }
}
