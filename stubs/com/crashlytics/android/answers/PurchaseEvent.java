/*
 * Stand-in for Answers' purchase event (see Answers): the item and the attributes given.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    public PurchaseEvent putItemId(String itemId) {
        attributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
