/*
 * Sends Google Analytics screen views and events through one shared, lazily created Tracker.
 * Before each hit, ensureTracker builds that tracker on first use, and every public method is
 * synchronized on the class.
 */
package si.evlarix.myscanscommon.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import si.evlarix.myscanscommon.OtherResourceIds;

public class AnalyticsTracker {

    private static Tracker tracker;

    private static synchronized void ensureTracker(Context context) {
        if (tracker==null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // The package name picks the tracker resource: the pro package gets its own, and any
            // other package gets the free one.
            if ("si.evlarix.myscanspro".equals(context.getPackageName()))
                tracker = analytics.newTracker(OtherResourceIds.global_tracker_mspro);
            else
                tracker = analytics.newTracker(OtherResourceIds.global_tracker_msfree);
        }
    }

    public static synchronized void sendScreenView(Context context, String name) {
        ensureTracker(context);

        tracker.setScreenName(name);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static synchronized void sendEvent(Context context, String category, String action) {
        // A plain event is sent as a labelled event with a null label.
        sendEventWithLabel(context, category, action, null);
    }

    public static synchronized void sendEventWithLabel(Context context, String category, String action, String label) {
        ensureTracker(context);

        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

}
