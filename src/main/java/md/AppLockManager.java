package md;

import android.content.SharedPreferences;
import android.os.SystemClock;

import si.evlarix.myscanscommon.MyScansApplication;
import td.CloudSyncManager;

/**
 * The app-lock settings: whether a password is required at start, the hash of that password and
 * whether biometrics may stand in for it. Kept in the application's preferences. Beside them, the
 * lock timer that tells LockActivity when its screen is due.
 */
public final class AppLockManager {
    private static final String PREFS = "appLock";
    private static final String PASSWORD_HASH = "passwordHash";
    private static final String PASSWORD_ENABLED = "passwordEnabled";
    private static final String BIOMETRICS_ENABLED = "biometricsEnabled";
    /** How long the guarded screens may be away from the front before the lock is due again. */
    private static final long LOCK_DELAY_MS = 60 * 1000;

    /**
     * When a guarded screen last came to the front, was left or was unlocked, on the
     * SystemClock.elapsedRealtime clock; -1 until then, so the lock is due on each start of the app.
     */
    private static long lockTimer = -1;

    /** Set while a lock screen that was started has not been passed: the lock stays due until then. */
    private static boolean lockPending;

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. MyScansApplication.appContext must be set before any setting is
        // read or written.
        return MyScansApplication.appContext.getSharedPreferences(PREFS, 0);
    }

    public static String getPasswordHash() {
        // Empty string when no password was ever stored.
        return prefs().getString(PASSWORD_HASH, "");
    }

    public static void setPasswordHash(String hash) {
        // apply saves in the background; the next read in this process already sees the new value.
        prefs().edit().putString(PASSWORD_HASH, hash).apply();
    }

    public static boolean isPasswordEnabled() {
        return prefs().getBoolean(PASSWORD_ENABLED, false);
    }

    public static void setPasswordEnabled(boolean enabled) {
        prefs().edit().putBoolean(PASSWORD_ENABLED, enabled).apply();
    }

    public static boolean isBiometricsEnabled() {
        return prefs().getBoolean(BIOMETRICS_ENABLED, false);
    }

    public static void setBiometricsEnabled(boolean enabled) {
        prefs().edit().putBoolean(BIOMETRICS_ENABLED, enabled).apply();
    }

    public static boolean shouldShowLock() {
        // Example: reset at 100000 ms; at 160000 the gap is 60000 and the lock is not due yet; at
        // 160001 it is due.
        return lockPending || lockTimer < 0 || SystemClock.elapsedRealtime() - lockTimer > LOCK_DELAY_MS;
    }

    public static void resetLockTimer() {
        // While a lock screen is pending the timer stays put, so leaving that screen unpassed
        // cannot push the lock back.
        if (!lockPending)
            lockTimer = SystemClock.elapsedRealtime();
    }

    public static void setLockPending(boolean pending) {
        // Must be cleared once the lock is passed, or shouldShowLock keeps returning true.
        lockPending = pending;
    }

    /**
     * The full version unlocked by a purchase outside the subscriptions (the settings' upgrade row
     * asks it beside FeatureGate): a purchase question, so the billing service answers it.
     */
    public static boolean isUnlocked() {
        return CloudSyncManager.isPurchased();
    }
}
