/*
 * Persists three scan choices in a private preferences file: a filter, a boolean option defaulting
 * to on, and a mode string defaulting to "auto".
 */
package si.evlarix.myscans.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import si.evlarix.myscans.filters.FilterType;

public class ScanSettings {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("sttngs4a",
                Activity.MODE_PRIVATE);
    }

    public static FilterType getFilter(Context context) {
        int i = getPrefs(context).getInt("qoazn8teja3", -1);

        // -1 marks an unset value; any value outside 0 to values().length - 1, unset included,
        // falls back to AUTOTONE.
        if ((i >= 0) && (i < FilterType.values().length)) {
            return FilterType.values()[i];
        }

        return FilterType.AUTOTONE;
    }

    public static void setFilter(Context context, FilterType filter) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The filter is stored by ordinal, so reordering the FilterType constants changes what
        // saved values mean.
        editor.putInt("qoazn8teja3", filter.ordinal());
        editor.commit();
    }

    public static boolean isOptionOn(Context context) {
        return getPrefs(context).getBoolean("bt1kbnjflx", true);
    }

    public static void setOptionOn(Context context, boolean optionOn) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("bt1kbnjflx", optionOn);
        editor.commit();
    }

    public static String getPreferredMode(Context context) {
        return (String) getPrefs(context).getString("vuak48nja8", "auto");
    }

    public static void setPreferredMode(Context context, String mode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("vuak48nja8", mode);
        editor.commit();
    }

}
