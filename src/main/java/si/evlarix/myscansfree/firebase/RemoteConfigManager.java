/*
 * Keeps one FirebaseRemoteConfig wrapper, seeded with local defaults, and copies its values into
 * TrialManager and analytics user properties. fetchConfig requests values and calls b() on
 * success. It then runs applyConfig and the optional callback whether or not the fetch succeeded.
 * applyConfig reads each key with a() and writes it to TrialManager and UserPropertiesTracker.
 */
package si.evlarix.myscansfree.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import si.evlarix.myscanscommon.b.TrialManager;

public class RemoteConfigManager {
    public static final String TAG = RemoteConfigManager.class.getName();

    public static RemoteConfigManager instance;

    FirebaseRemoteConfig remoteConfig;

    /**
     * Synchronized so that concurrent first calls still build only one instance, which also means
     * the defaults are set only once.
     */
    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // These Long values are what FirebaseRemoteConfig serves for any key the server has not
        // supplied: 3 for both run counters and 0 for the other two.
        Map<String, Object> defaultValues = new HashMap<String, Object>();
        defaultValues.put("showAdsAfterRuns", 3L);
        defaultValues.put("showFullScreenAdAfterNShows", 3L);
        defaultValues.put("showRemoveAdsBalloon", 0L);
        defaultValues.put("fileNumLimit", 0L);

        remoteConfig.setDefaults(defaultValues);
    }

    public void fetchConfig(final Context context, final Runnable callback) {
        // A fetch within an hour of the last successful one may be answered from cache rather than
        // from the server.
        remoteConfig.fetch(3600) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(Task<Void> task) {

                        if (task.isSuccessful()) {
                            remoteConfig.b();
                        }

                        // Runs on failure too, so TrialManager still receives the defaults or the
                        // values held from before.
                        applyConfig(context);

                        if (callback != null) {
                            callback.run();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception e) {
                        // Unable to get config from Firebase
                    }
                });
    }

    //apply trial manager conf to app
    final void applyConfig(Context context) {

        TrialManager.setLaunchLimit(context, remoteConfig.a("showAdsAfterRuns"));
        TrialManager.setPromptInterval(context, remoteConfig.a("showFullScreenAdAfterNShows"));
        TrialManager.setInstallTime(context, remoteConfig.a("showRemoveAdsBalloon"));
        TrialManager.setSubscription(context, remoteConfig.a("fileNumLimit"), false);

        //set user properties
        UserPropertiesTracker.getInstance(context).setAdsProperties(context,
                ""+remoteConfig.a("showAdsAfterRuns"),
                ""+remoteConfig.a("showFullScreenAdAfterNShows"),
                ""+remoteConfig.a("showRemoveAdsBalloon")
                );
        UserPropertiesTracker.getInstance(context).setFileNumLimitProperty(context);
    }
}
