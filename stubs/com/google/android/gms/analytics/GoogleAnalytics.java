/*
 * Stand-in for Google Analytics (play-services-analytics, whose implementation no registry serves
 * any more): an analytics service, so a plain stand-in that lets the app's tracking calls run. Its
 * trackers write each hit to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker configured by the given XML resource. */
    public Tracker newTracker(int configResId) {
        // Reads no XML, unlike the library.
        return new Tracker(configResId);
    }
}
