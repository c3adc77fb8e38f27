/*
 * Wraps a single FirebaseAnalytics instance behind a lazily created singleton so callers can set
 * user properties and log events. The first getInstance call fixes the context used to obtain
 * analytics, and later calls ignore their argument. The purchaser and file-limit properties are
 * derived from TrialManager state. The ads properties and the generic setter pass caller strings
 * straight to analytics.
 */
package si.evlarix.myscansfree.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.evlarix.myscanscommon.b.TrialManager;

public class UserPropertiesTracker {
    public static final String TAG = RemoteConfigManager.class.getName();

    public static UserPropertiesTracker instance;
    private FirebaseAnalytics analytics;

    public static synchronized UserPropertiesTracker getInstance(Context context) {
        if (instance == null) {
            instance = new UserPropertiesTracker(context);
        }
        return instance;
    }

    private UserPropertiesTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    //User Properties
    public void setPurchaserProperty(Context context) {
        if (TrialManager.hasActiveLicense(context)) {
            analytics.setUserProperty("is_purchaser", "true");
        } else {
            analytics.setUserProperty("is_purchaser", "false");
        }
    }

    public void setFileNumLimitProperty(Context context) {
        // When isVersionBelow89 is true, the property keeps whatever value it had; it is not
        // cleared.
        if (!TrialManager.isVersionBelow89(context)) {
            analytics.setUserProperty("fileNumLimit_conf", "" + TrialManager.readSubscriptionExpiry(context, true));
        }
    }

    public void setAdsProperties(Context context, String showAdsAfterRuns, String fullScreenAdAfterN, String showRemoveAdsBalloons) {
        analytics.setUserProperty("showAdsAfterRuns_conf", showAdsAfterRuns);
        analytics.setUserProperty("fullScreenAdAfterN_conf", fullScreenAdAfterN);
        analytics.setUserProperty("showRemoveAdsBalloo_conf", showRemoveAdsBalloons);
    }

    public void setUserProperty(String key, String value) {
        analytics.setUserProperty(key, value);
    }

    //Log event
    public void logEvent(String key) {
        // A null Bundle logs the event without parameters.
        analytics.logEvent(key, (Bundle) null);
    }
}
