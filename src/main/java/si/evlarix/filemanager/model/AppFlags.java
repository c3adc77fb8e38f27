/*
 * Holds process-wide static flags for debug mode and night mode plus a scale value that starts at
 * 0; callers read and write them through static methods without needing an instance.
 */
package si.evlarix.filemanager.model;

public class AppFlags {
    private final static String tag = AppFlags.class.getSimpleName();

    private static volatile AppFlags instance = null;
    private static boolean debugEnabled;
    private static boolean nightMode;
    private static float scale = 0;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static void setNightMode(boolean on) {
        nightMode = on;
    }

    public static float getScale() {
        return scale;
    }

    /**
     * constructor
     */
    private AppFlags() {
    }

    /**
     * get instance.
     *
     * @return AppFlags instance
     */
    public static AppFlags getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a finished
        // instance, and the lock on FileSystemManager's class object, also used by GridLayout,
        // keeps two threads from each creating one.
        if (null == instance) {
            synchronized (FileSystemManager.class) {
                if (null == instance) {
                    instance = new AppFlags();
                }
            }
        }

        return instance;
    }
}
