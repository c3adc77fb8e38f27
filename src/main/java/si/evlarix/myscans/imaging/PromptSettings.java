/*
 * Keeps four one-time prompt flags in a private preferences file. Each pending check returns true
 * until the matching dismiss method stores false, after which it stays false for that file. Each
 * check and dismiss pair shares one key string, which must match in both methods.
 */
package si.evlarix.myscans.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PromptSettings {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ttr7bftrs",
                Activity.MODE_PRIVATE);
    }

    public static boolean isHintPending(Context context) {
        // A never-written key reads as true, so every prompt starts out pending.
        boolean pending = getPrefs(context).getBoolean("zqpskb6a9d", true);
        return pending;
    }

    public static void dismissHint(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("zqpskb6a9d", false);
        // commit writes the change to storage before returning, so the flag is already saved when
        // the call ends.
        editor.commit();
    }

    public static boolean isTipPending(Context context) {
        boolean pending = getPrefs(context).getBoolean("pyx6bvraw2", true);
        return pending;
    }

    public static void dismissTip(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("pyx6bvraw2", false);
        editor.commit();
    }

    public static boolean isWelcomePending(Context context) {
        boolean pending = getPrefs(context).getBoolean("mfzby63bfj", true);
        return pending;
    }

    public static void dismissWelcome(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("mfzby63bfj", false);
        editor.commit();
    }

    public static boolean isRatePending(Context context) {
        boolean pending = getPrefs(context).getBoolean("bfiure768nunw", true);
        return pending;
    }

    public static void dismissRate(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("bfiure768nunw", false);
        editor.commit();
    }

}
