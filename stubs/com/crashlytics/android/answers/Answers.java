/*
 * Stand-in for Crashlytics Answers (Fabric's analytics, which no registry serves any more): an
 * analytics service, so a plain stand-in that lets the app's calls run. Each event goes to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", "purchase " + event.attributes);
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.name + " " + event.attributes);
    }
}
