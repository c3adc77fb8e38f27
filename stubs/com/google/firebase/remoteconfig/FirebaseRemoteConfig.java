/*
 * Stand-in for Firebase Remote Config (a Google service that can't be had here): a plain stand-in
 * with the members the app calls, under the names it calls them. There is no config server, so a
 * fetch fails and the defaults stay in force.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.putAll(values);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new IOException("no remote config server"));
    }

    /** activateFetched: nothing was fetched. */
    public boolean b() {
        return false;
    }

    /** getLong. */
    public long a(String key) {
        Object value = defaults.get(key);
        // A numeric string gives 0 here. The library parses it as a number.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
