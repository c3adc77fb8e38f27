/*
 * Gathers device, locale, app and root details into a URL-encoded query string and starts a
 * background fetch of the AppBook endpoint with it. fetchAppBookUrl merges the caller's tags, a
 * page value and a stored newsletter value into one comma-separated tag list and passes it to
 * buildQueryParams. buildQueryParams calls the other static getters and adds a signature hashed
 * from the device id and package name. getDeviceId may create and persist an id through
 * AppBookPrefs, so every later call returns that same id.
 */
package si.evlarix.appbook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppBookHelper {
	
	final static String TAG = AppBookHelper.class.getSimpleName();
	
	private final static Pattern EMAIL_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9]"
					+ "[a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	
	private int pendingCount = 0;
	private int failCount = 0;
	


	
	
	public static String getDeviceId(Context context){
        String anid = Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        
        // Falls back to the id stored in AppBookPrefs when ANDROID_ID is missing, shorter than 15
        // characters or equal to this fixed value; a new random id is made only if nothing is
        // stored yet.
        if(anid == null || anid.equals( "9774d56d682e549c") || anid.length() < 15){
        	anid = AppBookPrefs.getUserId( context);
	        if( anid == null){
	        	SecureRandom random = new SecureRandom();
	        	// Makes a random 64-bit value in hex, at most 16 digits and fewer when it has
	        	// leading zeros; saving it keeps the id the same across launches.
	        	anid = new BigInteger( 64, random).toString( 16);
	        	AppBookPrefs.saveUserId( context, anid);
	        }
        	
        }
		return anid;
	}
	
	public static String getDeviceName(){
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}
	
	
	public static String getLanguage2(){
		return Locale.getDefault().getLanguage(); 
	}
	
	public static String getLocale(){
		return new Locale( Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()).toString();
	}
	
	public static String getCountry2(){
		String val = Locale.getDefault().getCountry(); 
		// An empty string stands in for null, so callers always get a non-null value.
		if( val == null)
			val = "";
		return val;
	}
	
	public static String getAndroidVersion(){
		String val = "";
	  val += android.os.Build.VERSION.SDK_INT;
	  String inc = android.os.Build.VERSION.CODENAME;
	  val = android.os.Build.VERSION.RELEASE;
	  return val ;
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context){
		int code = 0;
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			code = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context context){
		String version = "";
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	public static String getAppName(Context context) {
		String name;
		ApplicationInfo aInfo = context.getApplicationInfo();
		int stringId = aInfo.labelRes;
		if (stringId == 0) {
			name = aInfo.nonLocalizedLabel.toString();
		} else {
			name = context.getString(stringId);
		}
		return name;
	}
	
	/**
	 * A simple test to check whether the device has been rooted.
	 * 
	 * @return true if the indications of a rooted phone are found
	 */
	public static boolean isRooted() {
		return (hasSuBinary("su"));
	}
	
	
	private static boolean hasSuBinary(String filename) {
	    // Only these fixed directories are checked; the loop stops at the first existing file.
	    String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/","/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
	    boolean result = false;
	    for (String path : paths) {
	      String completePath = path + filename;
	      File f = new File(completePath);
	      boolean fileExists = f.exists();
	      if (fileExists) {
	        result = true;
	        break;
	      }
	    }
	    return result;
	  }
	
	
	public static String getPackageName(Context context){
		String app = "";
		app = context.getPackageName();
		return app;
	}
	
	
	/**
	 * Hashes the input's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, or null if MD5 is unavailable.
	 */
	public static String md5(String input) {
		String md5 = null;

		byte[] data = input.getBytes();

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			digest.update(data, 0, data.length);
			byte[] hash = digest.digest();

			StringBuilder sb = new StringBuilder();

			for (byte b : hash) {
				// "%02x" writes each byte as exactly two hex digits, negative bytes included.
				sb.append(String.format("%02x", b));
			}
			md5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	public static String buildQuery(Context context, String userTags) {
		return buildQueryParams( context, userTags, null);
	}
	
	public static String buildQueryParams(Context context, String userTags, String openToken) {
		String result = null;
		
		if( userTags == null)
			userTags = "";
		
		String um = getDeviceId(context);
		String keyString = um != null ? um.toLowerCase() : "";
		String pkgl = getPackageName(context);
		String packageString = pkgl != null ? pkgl.toLowerCase() : "";
		// The signature hashes lowercase device id + "123" + package with dots turned into "xz" +
		// "abc", e.g. id "ab", package "com.app" gives "ab123comxzappabc".
		packageString = packageString.replace(".", "xz");
		String appString = keyString + "123" + packageString + "abc";
		String md5 = md5(appString);

		try {
			// A non-empty open token joins the tag list as "opentoken=…", after a comma when tags
			// already exist.
			if( openToken != null && !"".equals( openToken)){
				if( !"".equals( userTags))
					userTags += ",";
				userTags += "opentoken=" + openToken;
			}
			
			
			// Returns null if UTF-8 encoding fails, and callers then send no request.
			result = String
					.format("os=a&m=%s&v=%s&u=%s&l=%s&r=%s&ai=%s&av=%s&cs=%s&jb=%s&ver=%s&uv=%s&k=%s",
							URLEncoder.encode(getDeviceName(), "UTF-8"),
							URLEncoder.encode(getAndroidVersion(), "UTF-8"),
							URLEncoder.encode(getDeviceId(context), "UTF-8"),
							URLEncoder.encode(getLanguage2(), "UTF-8"),
							URLEncoder.encode(getLocale(), "UTF-8"),
							URLEncoder.encode(getPackageName(context), "UTF-8"),
							URLEncoder.encode(getVersionName(context), "UTF-8"),
							URLEncoder.encode(userTags, "UTF-8"),
							URLEncoder.encode(isRooted() ? "1" : "0", "UTF-8"),
							URLEncoder.encode( "2.31", "UTF-8"),
							URLEncoder.encode("", "UTF-8"), URLEncoder.encode(md5, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static void showAppBook(Context context, String userTags, String url){
		requestAppBook( context, userTags, url, null);
	}
	
	public static void requestAppBook(Context context, String userTags, String url, AppBookListener listener){
		fetchAppBookUrl( context, userTags, url, listener, 0, null);
	}
	
	public static void fetchAppBookUrl(Context context, String userTags, String url, AppBookListener listener, int closed, String openToken){
		String tmp = "";
		String nwsl = AppBookPrefs.getNewsletterTime( context);
		// The tag list builds from right to left: newsletter "x", tags "t" and page "u" give
		// "u,t=1,email=x".
		if( nwsl != null && !nwsl.equals( ""))
			tmp += "email=" + nwsl;
		if( userTags != null)
			tmp = userTags + "=1," + tmp;
		if( url != null && !url.equals( ""))
			tmp = url + "," + tmp;
		
		// Any result shorter than two characters is dropped and sent as no tags.
		if( tmp.length() < 2)
			tmp = "";
		
		// Removes the comma left by "t=1," when there is no newsletter value, giving "t=1".
		if( tmp.endsWith( ","))
			tmp = tmp.substring( 0, tmp.length() - 1);
		String queryString  = AppBookHelper.buildQueryParams( context, tmp, openToken);
		if( queryString != null){
			tmp = "https://appbook.example/ab_q.php?" + queryString + "&abclosed=" + closed;
			
			// The open token is also sent as its own parameter, besides being inside the cs tag
			// list.
			if( openToken != null && !"".equals( openToken))
				tmp += "&opentoken=" + openToken;
			
			AppBookFetchTask abFetchTask = new AppBookFetchTask( AppBookPrefs.getPrefs( context), true, listener);
			abFetchTask.execute( tmp);
		}
	}
	
}
