/*
 * Stand-in for Heyzap's banner (see HeyzapAds): an empty view that loads no ad.
 */
package com.heyzap.sdk.ads;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
    }

    public void destroy() {
    }
}
