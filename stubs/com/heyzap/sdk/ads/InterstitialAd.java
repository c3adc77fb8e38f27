/*
 * Stand-in for Heyzap's interstitial ads (see HeyzapAds): none is ever available.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {

    public static void fetch() {
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void display(Activity activity) {
    }
}
