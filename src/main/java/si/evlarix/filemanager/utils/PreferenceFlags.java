/*
 * Stores three one-way boolean flags in a private SharedPreferences file. Each flag reads as true
 * until its disable method writes false, and nothing here writes true back. No state is held in
 * the class, since every call reopens the same file through getPrefs.
 */
package si.evlarix.filemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFlags {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("buf9wnjfnvk", Context.MODE_PRIVATE);
    }

    public static boolean isFlagOneEnabled(Context context) {
        // Defaulting to true means a flag counts as enabled when its key has never been written,
        // as after a fresh install or cleared app data.
        return getPrefs(context).getBoolean("buduziq71bdzjy", true);
    }

    public static void disableFlagOne(Context context){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("buduziq71bdzjy", false);
        // commit writes to disk before it returns, unlike apply; its boolean success result is
        // ignored here.
        editor.commit();
    }

    public static boolean isFlagTwoEnabled(Context context) {
        return getPrefs(context).getBoolean("bjknf73bjv", true);
    }

    public static void disableFlagTwo(Context context){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("bjknf73bjv", false);
        editor.commit();
    }


    public static boolean isFlagThreeEnabled(Context context) {
        return getPrefs(context).getBoolean("nzkanvha5fiuzs", true);
    }

    public static void disableFlagThree(Context context){
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("nzkanvha5fiuzs", false);
        editor.commit();
    }
}
