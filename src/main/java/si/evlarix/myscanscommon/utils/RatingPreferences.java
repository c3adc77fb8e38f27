/*
 * Keeps a launch counter and a "prompt dismissed" flag in a private SharedPreferences file.
 * Together they decide whether the rating prompt shows: it shows once the count reaches three,
 * unless it has been dismissed.
 */
package si.evlarix.myscanscommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPreferences {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rtngfl", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowRatingPrompt(Context context) {
        if (isRatingPromptDismissed(context))
            return false;

        // For example, after the third incrementLaunchCount the count is 3 and this returns true,
        // until dismissRatingPrompt is called.
        return getLaunchCount(context)>=3;
    }

    public static int getLaunchCount(Context context) {
        return getPreferences(context).getInt("rnsnm", 0);
    }

    public static void incrementLaunchCount(Context context) {
        int prevCount = getLaunchCount(context);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("rnsnm", prevCount+1);
        // commit writes to disk synchronously before returning, so a read straight after it sees
        // the new count.
        editor.commit();
    }

    public static void dismissRatingPrompt(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("dlgrsp", true);
        editor.commit();
    }

    public static boolean isRatingPromptDismissed(Context context) {
        return getPreferences(context).getBoolean("dlgrsp", false);
    }
}
