/*
 * Stores the file extension, root directory and merge flag as strings in the "FMSettings" shared
 * preferences and keeps each one in a static cache. A getter returns the cached value when there
 * is one; otherwise it needs a Context to read preferences, and it throws if the Context is null
 * or nothing was saved. So a setter, or an earlier read with a Context, must run before the
 * no-argument getters are used. md5 turns a string into a lowercase hex digest.
 */
package si.evlarix.filemanager.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Settings2 {
	private final static String tag = Settings2.class.getSimpleName();
	private static String prefsName = "FMSettings";
	private static String extensionKey = "exts";
	private static String rootDirKey = "rtdr";
	private static String mergeKey = "mrgAct";
	private static String openWithKey = "opWShAct";
    /**
     * Process-wide caches that nothing in this class clears, so once filled they are returned
     * without reading preferences again.
     */
    private static String cachedExtension = null, cachedRootDir = null;
    private static Boolean cachedMergeSettings = null;

	public static void setExtension(Context context, String exts) {
		// Writes to preferences before updating the cache; exts must not be null, because
		// saveString calls equals on it.
		saveString(context, extensionKey, exts);
        cachedExtension = exts;
	}
		
	public static String getExtension() {
		return getExtension(null);
	}
	
	public static String getExtension(Context context) {
        if (cachedExtension != null) {
            return cachedExtension;
        }

        if (context == null) {
            throw new RuntimeException("Context should not be null. File extension must be restored.");
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		cachedExtension = settings.getString(extensionKey, null);
        if (cachedExtension == null) {
            throw new RuntimeException("File extension is not set. Try setting it in Application's onCreate");
		}
        return cachedExtension;
	}
	
	public static void setRootDir(Context context, String rootDir) {
		// A slash is prepended on every set: "docs" is stored as "/docs", and "/docs" would become
		// "//docs".
		rootDir = "/" + rootDir;
		saveString(context, rootDirKey, rootDir);
        cachedRootDir = rootDir;
	}
	
	public static String getRootDir() {
		return getRootDir(null);
	}
	
	public static String getRootDir(Context context) {
        if (cachedRootDir != null) {
            return cachedRootDir;
        }
        if (context == null) {
            throw new RuntimeException("Context should not be null. Root dir must be restored.");
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        cachedRootDir = settings.getString(rootDirKey, null);
		if (cachedRootDir == null) {
            throw new RuntimeException("Root directory is not set. Try setting it in Application's onCreate");
		}
		return cachedRootDir;
	}

	public static void setMergeSettings(Context context, boolean merge) {
		// The flag is stored as the string "true" or "false".
		saveString(context, mergeKey, String.valueOf(merge));
        cachedMergeSettings = merge;
	}

	public static boolean isMergeSettings() {
		return isMergeSettings(null);
	}

	public static boolean isMergeSettings(Context context) {
		if (cachedMergeSettings != null) {
            return cachedMergeSettings;
		}
        if (context == null) {
            throw new RuntimeException("Context should not be null. Merge settings must be restored.");
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        String merge = settings.getString(mergeKey, null);
		if (merge == null) {
			throw new RuntimeException("Merge setting is not set. Try setting it in Application's onCreate");
		}
        // Boolean.valueOf yields true only for "true", ignoring case; any other stored text reads
        // as false.
        cachedMergeSettings = Boolean.valueOf(merge);
		return cachedMergeSettings;
	}
	
    /**
     * Skips the write when the stored value already matches, so repeated setters cost only a read.
     */
    private static void saveString(Context context, String key, String value) {
    	String currentValue;
    	SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
    	currentValue = settings.getString(key, null);
    	if (!value.equals(currentValue)) { 
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            // commit writes synchronously and blocks the calling thread until the preferences are
            // on disk.
            editor.commit();
        }
    }
    
    public final static String md5(final String s){
		String digest = "";
		try{
			final MessageDigest digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform's default charset, so the digest depends on that
			// encoding.
			digester.update(s.getBytes());
			byte[] bytes = digester.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aByte : bytes) {
				// Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff" rather
				// than "ffffffff"; the loop pads single digits, turning 0x0a into "0a", so the 16
				// MD5 bytes give 32 hex characters.
				String hex = Integer.toHexString(aByte & 0xFF);
				while (hex.length() < 2) hex = "0" + hex;
				hexString.append(hex);
			}
			digest = hexString.toString();
	    }
	    catch(NoSuchAlgorithmException nsae){
	    	nsae.printStackTrace();
	    }
	    return digest;
	}
}
