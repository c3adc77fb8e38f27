/*
 * Stand-in for the Heyzap ad SDK (a vendor SDK that is no longer served): an ad service, so a plain
 * stand-in that lets the app's ad calls run. It shows nothing and has no ad to report.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

    public interface BannerListener {
        void onAdLoaded(BannerAdView banner);

        void onAdError(BannerAdView banner);
    }

    public interface OnStatusListener {
        void onAvailable(String tag);

        void onFailedToFetch(String tag);
    }

    public static void start(String publisherId, Activity activity) {
    }

    /** Whether an ad on screen took the back press: never, none is shown. */
    public static boolean onBackPressed() {
        return false;
    }
}
