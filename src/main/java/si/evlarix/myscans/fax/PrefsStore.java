/*
 * Static helpers that read and write three values in one private SharedPreferences file: a code
 * string, a name string and a boolean flag. Every setter uses commit(), so the write is done
 * before it returns, and its success result is ignored.
 */
package si.evlarix.myscans.fax;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private static SharedPreferences getPrefs(Context cnx) {
		return cnx.getSharedPreferences("niu89niuinu", Context.MODE_PRIVATE);
	}

	// SAVED CODE
	////////////////////////////////////////
	public static String getSavedCode(Context cnx) {
		// Gives an empty string when no code has been stored.
		return getPrefs(cnx).getString("r3232devdw3rd", "");
	}
	public static void setSavedCode(Context cnx, String code) {
		SharedPreferences.Editor editor = getPrefs(cnx).edit();
		editor.putString("r3232devdw3rd", code);
		editor.commit();
	}

	// SAVED NAME
		////////////////////////////////////////
	public static String getSavedName(Context cnx) {
		return getPrefs(cnx).getString("fsdgdsgss2464", "");
	}
	public static void setSavedName(Context cnx, String name) {
		SharedPreferences.Editor editor = getPrefs(cnx).edit();
		editor.putString("fsdgdsgss2464", name);
		editor.commit();
	}

	/**
	 * Writes the name only when the stored name is absent or empty, so an existing name is kept.
	 */
	public static void setSavedNameIfEmpty(Context cnx, String name) {
		String savedName = PrefsStore.getPrefs(cnx).getString("fsdgdsgss2464", "");
		if (savedName.equals(""))
			PrefsStore.setSavedName(cnx, name);
	}

	// FLAG SET
	////////////////////////////////////////
	public static boolean isFlagSet(Context cnx) {
		return getPrefs(cnx).getBoolean("bjkf89inkjvsd", false);
	}
	/**
	 * Can only set the flag to true; nothing here clears it.
	 */
	public static void setFlagSet(Context cnx) {
		SharedPreferences.Editor editor = getPrefs(cnx).edit();
		editor.putBoolean("bjkf89inkjvsd", true);
		editor.commit();
	}
}
