/*
 * Keeps licensing and trial state in one private SharedPreferences file. That state covers
 * time-stamped flags that lapse 30 days after stamping, a launch counter with a configurable
 * limit, a prompt counter with an interval, an install time, and a subscription flag with an
 * expiry. Every accessor goes through getPrefs, so all methods share that single store. Stamping
 * or expiring a flag also notifies BackupManager so the platform backup sees the change; counter
 * and setting writes do not. isFlagValid removes a lapsed flag lazily on the first read after it
 * lapses.
 */
package si.evlarix.myscanscommon.b;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import si.evlarix.appbook.AppBookPrefs;

public class TrialManager {
  public static final String TAG = TrialManager.class.getSimpleName();

  private static final String TRIAL_FILE_NAME = "lupsca";

  public TrialManager() {}

  public static SharedPreferences getPrefs(Context context) {
    // Mode 0 opens the file privately to this app.
    return context.getSharedPreferences("pirSe", 0);
  }

  public static boolean hasActiveLicense(Context context) {
    // Evaluation short-circuits at the first valid flag, so later flags are neither checked nor
    // removed on this call even if they have lapsed.
    return isTrialActive(context) || isSecondaryActive(context) || isTertiaryActive(context) || isQuaternaryActive(context);
  }

  public static void startTrial(Context context) {
    touchFlag(context, TRIAL_FILE_NAME);
  }

  public static boolean isTrialActive(Context context) {
    return isFlagValid(context, TRIAL_FILE_NAME);
  }

  public static boolean isSecondaryActive(Context context) {
    return isFlagValid(context, "rthhha");
  }

  public static boolean isTertiaryActive(Context context) {
    return isFlagValid(context, "hhabgt");
  }

  public static boolean isQuaternaryActive(Context context) {
    return isFlagValid(context, "smpzqg");
  }

  public static boolean isTrialExhausted(Context context) {
    if (isFlagValid(context, "sdfgsdg")) {
      return true;
    }
    return getLaunchCount(getPrefs(context)) < getLaunchLimit(context);
  }

  private static void touchFlag(Context context, String s) {
    stampFlag(context, s, false);
  }

  /**
   * The same value goes under the named key and under the key that isTrialExhausted checks first,
   * so any stamp makes that check return true while the stamp lasts. With flag set, the value lies
   * so far ahead that adding 30 days still exceeds any clock reading, so isFlagValid never removes
   * it. Otherwise the current time starts a 30-day window.
   */
  private static void stampFlag(Context context, String s, boolean flag) {
    long l;
    if (flag) l = 0x3fffffffffffffffL;
    else l = System.currentTimeMillis();
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(s, l);
    editor.putLong("sdfgsdg", l);
    // commit writes synchronously, so the data is stored before the backup service is told it
    // changed.
    editor.commit();
    notifyBackup(context);
  }

  // a flag stays valid for 30 days after it was stamped, then it is removed
  private static boolean isFlagValid(Context context, String s) {
    SharedPreferences prefs = getPrefs(context);
    if (prefs.contains(s)) {
      // 0x9a7ec800 is 2,592,000,000 ms. A flag stamped at time T still counts at T plus that
      // amount, and is removed on the first read 1 ms later.
      if ((prefs.getLong(s, 0L) + 0x9a7ec800L) < System.currentTimeMillis()) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(s);
        editor.commit();
        notifyBackup(context);
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Uses the far-future stamp on the trial key, so isTrialActive and hasActiveLicense keep
   * returning true.
   */
  public static void activateLifetime(Context context) {
    stampFlag(context, TRIAL_FILE_NAME, true);
  }

  private static void notifyBackup(Context context) {
    BackupManager backupmanager = new BackupManager(context);
    backupmanager.dataChanged();
  }

  private static long getLaunchLimit(Context context) {
    SharedPreferences prefs = getPrefs(context);
    // Falls back to 3 when setLaunchLimit was never called.
    return prefs.getLong("bfuc83bfhxxysd", 3L);
  }

  public static void setLaunchLimit(Context context, long l) {
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("bfuc83bfhxxysd", l);
    editor.commit();
  }

  public static void recordLaunch(Context context) {
    AppBookPrefs.shouldCountVisit(context);
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    // A launch counts only when more than 300,000 ms (5 minutes) separate it from the last
    // recorded call. The time is updated on every call, so calls at t, t+4 min and t+8 min count
    // once: each later call is only 4 minutes after the one before.
    if (System.currentTimeMillis() - prefs.getLong("lahjsurn", 0L) > 0x493e0L) {
      editor.putInt("grnblerk", getLaunchCount(prefs) + 1);
    }
    editor.putLong("lahjsurn", System.currentTimeMillis());
    editor.commit();
  }

  public static int getLaunchCount(SharedPreferences prefs) {
    return prefs.getInt("grnblerk", 0);
  }

  /**
   * Does its work once per preferences file. The marker boolean is written on the first call, and
   * every later call returns false at once. On that first call, if no license flag is valid and a
   * ".MyScansData" entry exists in the external storage root, it grants the lifetime stamp and
   * returns true.
   */
  public static boolean checkLegacyData(Context context) {
    SharedPreferences prefs = getPrefs(context);
    if (!prefs.getBoolean("mbzafubi", false)) {
      boolean flag = false;
      if (!hasActiveLicense(context)) {
        File file = new File(Environment.getExternalStorageDirectory(), ".MyScansData");
        if (file.exists()) {
          activateLifetime(context);
          flag = true;
        }
      }
      SharedPreferences.Editor editor = prefs.edit();
      // The marker is written whether or not lifetime was granted, so a folder created later is
      // never noticed.
      editor.putBoolean("mbzafubi", true);
      editor.commit();
      if (flag)
        return true;
    }
    return false;
  }

  public static boolean isVersionBelow69(Context context) {
    return AppBookPrefs.getSavedVersionCode(context) < 69;
  }
  
  public static boolean isVersionBelow89(Context context) {
	    return AppBookPrefs.getSavedVersionCode(context) < 89;
	  }

  private static long getPromptInterval(Context context) {
    // Falls back to 3 when setPromptInterval was never called.
    return getPrefs(context).getLong("npqunvuqufjs12dfb", 3L);
  }

  public static void setPromptInterval(Context context, long l) {
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("npqunvuqufjs12dfb", l);
    editor.commit();   
  }

  public static void incrementPromptCount(Context context) {
    SharedPreferences prefs = getPrefs(context);
    int i = prefs.getInt("b673bfkksk", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("b673bfkksk", i + 1);
    editor.commit();
  }

  public static boolean shouldPrompt(Context context) {
    SharedPreferences prefs = getPrefs(context);
    int i = prefs.getInt("b673bfkksk", 0);
    // True when the prompt count is a multiple of the interval. With the default of 3, counts 0, 3
    // and 6 give true, and 1, 2 and 4 give false. An interval of 0 makes the long remainder throw
    // ArithmeticException.
    return i % getPromptInterval(context) == 0;
  }

  public static long getInstallTime(Context context) {
    // Returns 0 when no install time was stored.
    return getPrefs(context).getLong("ntzqmvbqubfkfg", 0);
  }

  public static void setInstallTime(Context context, long l) {
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("ntzqmvbqubfkfg", l);
    editor.commit();
  }

  /**
   * Does nothing while the saved version code is below 89. Without override, only the first write
   * after the key appears is kept; later calls leave it alone. A time of 0 or less stores "not
   * subscribed" with expiry 0.
   */
  public static void setSubscription(Context context, long time, boolean override) {
    if (!isVersionBelow89(context)) {
      SharedPreferences prefs = getPrefs(context);
      if (override || !prefs.contains("buekb7fzbjd")) {
        SharedPreferences.Editor editor = prefs.edit();
        if(time > 0) {
          editor.putBoolean("buekb7fzbjd", true);
          editor.putLong("me782bfkvbjhxj", time); 
        }
        else {
          editor.putBoolean("buekb7fzbjd", false); 
          editor.putLong("me782bfkvbjhxj", 0);
        }
        editor.commit();
      }
    }
  }

  public static boolean isSubscribed(Context context) { 
    SharedPreferences prefs = getPrefs(context);
    return prefs.getBoolean("buekb7fzbjd", false);   
  }

  public static long getSubscriptionExpiry(Context context) { 
    return readSubscriptionExpiry(context, false);
  }
  
  /**
   * A stored expiry of 0 or less, including none stored, comes back as Long.MAX_VALUE unless
   * returnZeroOnError is set. In that case the raw value is returned, so getSubscriptionExpiry
   * treats a missing expiry as never ending.
   */
  public static long readSubscriptionExpiry(Context context, boolean returnZeroOnError) { 
    SharedPreferences prefs = getPrefs(context);
    long l = prefs.getLong("me782bfkvbjhxj", 0L);
    if(l <= 0 && !returnZeroOnError) l = Long.MAX_VALUE; //default to max value
    return l;
  }
}
