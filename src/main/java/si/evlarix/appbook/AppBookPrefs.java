/*
 * Static helpers read and write one private SharedPreferences file, plus one helper that opens a
 * support email chooser. Methods that take a Context open the file through getPrefs. The save
 * methods that AppBookFetchTask calls take the SharedPreferences it holds, so their values only
 * reach these getters if that object came from getPrefs. Every write uses commit, which writes to
 * disk synchronously on the calling thread.
 */
package si.evlarix.appbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

public class AppBookPrefs {
	private final static String TAG = AppBookPrefs.class.getSimpleName();
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences( "abid", Context.MODE_PRIVATE);
	}
	
	public static void saveUserId( Context context, String userId){
		SharedPreferences prefs = getPrefs(context);
		Editor edit = prefs.edit();

		edit.putString( "puid", userId);
		edit.commit();
	}
	
	public static String getUserId( Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString( "puid", null);
	}
	
	public static String getNewsletterTime( Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString( "nwsltm", null);
	}
	
	public static void saveNewsletterTime( Context context, String time){
		SharedPreferences prefs = getPrefs(context);
		Editor edit = prefs.edit();

		edit.putString( "nwsltm", time);
		edit.commit();
	}
	
	private static void saveVersionCode( Context context){
		SharedPreferences prefs = getPrefs(context);
		Editor edit = prefs.edit();

		// Stores the current version code obtained from AppBookHelper. Because the method is
		// private, it only runs from shouldCountVisit, on the visit that raises the count from 0.
		edit.putInt( "vuibxndkc", AppBookHelper.getVersionCode( context));
		edit.commit();
	}
	
	public static int getSavedVersionCode( Context context){
		SharedPreferences prefs = getPrefs(context);
		// -1 means no version code has been saved yet.
		return prefs.getInt( "vuibxndkc", -1);
	}
	
	/**
	 * Returns true only until the first call: that call reads the default true and stores false,
	 * and every later call reads false until the prefs are cleared.
	 */
	public static boolean consumeFirstRun(Context context) {

		SharedPreferences prefs = getPrefs(context);
		boolean ret = prefs.getBoolean( "krustfue", true);
		if (ret) {
			Editor edit = prefs.edit();
			edit.putBoolean( "krustfue", false);
			edit.commit();
		}
		return ret;
	}
	
	public static void saveTrialDuration(SharedPreferences prefs, long duration){
		Editor edit = prefs.edit();
		edit.putLong( "trds", duration);
		edit.commit();
	}
	
	public static void saveMode(SharedPreferences prefs, int mode){
		Editor edit = prefs.edit();
		edit.putInt( "agutpdmvni", mode);
		edit.commit();
	}
	
	private static int getMode( Context context){
		SharedPreferences prefs = getPrefs(context);
		// 0 when no mode has been stored.
		return prefs.getInt( "agutpdmvni", 0);
	}
	
	/**
	 * Integer division: stored modes 0 and 1 give 0, 2 and 3 give 1, and -1 gives 0.
	 */
	public static int getHalfMode( Context context){
		return getMode( context) / 2;
	}
	
	
	public static void saveOpenToken(SharedPreferences prefs, String token){
		Editor edit = prefs.edit();
		edit.putString( "cbhaoeuvka", token);
		edit.commit();
	}
	
	public static void saveButtonMode(SharedPreferences prefs, int mode){
		Editor edit = prefs.edit();
		edit.putInt( "auvajrd", mode);
		edit.commit();
	}
	
	public static void saveAutoOpen(SharedPreferences prefs, boolean autoOpen){
		Editor edit = prefs.edit();
		edit.putBoolean( "lkasjdlaskj", autoOpen);
		edit.commit();
	}
	
	public static void saveButtonStyle(SharedPreferences prefs, int style){
		Editor edit = prefs.edit();
		edit.putInt( "strmcgal", style);
		edit.commit();
	}
	
	/**
	 * Removes only the token, button mode and button style; auto-open, trial duration and mode
	 * stay stored.
	 */
	public static void clearButtonSettings(Context context){
		SharedPreferences prefs = getPrefs(context);
		Editor edit = prefs.edit();
		edit.remove( "cbhaoeuvka");
		edit.remove( "auvajrd");
		edit.remove( "strmcgal");
		edit.commit();
	}
	
	public static String getOpenToken( Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString( "cbhaoeuvka", null);
	}
	
	public static int getButtonMode( Context context){
		SharedPreferences prefs = getPrefs(context);
		// -1 when no button mode is stored.
		return prefs.getInt( "auvajrd", -1);
	}
	
	public static int getButtonStyle( Context context){
		SharedPreferences prefs = getPrefs(context);
		// -1 when no button style is stored.
		return prefs.getInt( "strmcgal", -1);
	}
	
	
	/**
	 * Returns true only on the call that raises the visit count from 0 to 1.
	 */
	public static boolean shouldCountVisit( Context context){
		boolean firstRun = false;
		SharedPreferences prefs = getPrefs(context);
		Editor edit = prefs.edit();
		
		// A visit counts only if more than 300 000 ms (5 min) have passed since the previous call,
		// and the timestamp is refreshed on every call. Calls at t, t+4 and t+8 minutes therefore
		// count only the first; the very first call compares against the default 0 and always
		// counts.
		if( System.currentTimeMillis() - prefs.getLong("6bun8dvcc", 0) > 1000 * 60 * 5 ){
			int count = getVisitCount( prefs);
			if( count == 0){
				firstRun = true;
				saveVersionCode( context);
			}
			count++;
			// The count and the timestamp go into the same editor and are saved by a single
			// commit.
			edit.putInt("18ubhvjd", count);
		}
		edit.putLong("6bun8dvcc", System.currentTimeMillis());
		edit.commit();
		
		return firstRun;
	}
	
	public static int getVisitCount( SharedPreferences prefs){
		return prefs.getInt("18ubhvjd", 0);
	}
	
	
	
	/**
	 * Opens a chooser for a mailto intent to a fixed support address. The subject is built from
	 * the app name, version, device and Android version, and the body is empty.
	 * supportMessageStringId is the string resource for the chooser title. Pass an Activity
	 * context, because no FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public static void sendSupportEmail(Context context, int supportMessageStringId) {
		String[] addressSupport = new String[] { "support@appvendor.example" };
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", addressSupport[0], null));

		intent.putExtra(Intent.EXTRA_EMAIL, addressSupport);
		intent.putExtra(
				Intent.EXTRA_SUBJECT,
				AppBookHelper.getAppName(context) + ", version "
						+ AppBookHelper.getVersionName(context) + " support message ("
						+ AppBookHelper.getDeviceName() + " - Android "
						+ AppBookHelper.getAndroidVersion() + ")");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		context.startActivity(Intent.createChooser(intent, context.getString(supportMessageStringId)));
	}
	
	
}
