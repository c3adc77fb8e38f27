package si.evlarix.myscanscommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Where the app was installed from, as a tag for the first-run event.
 */
public class InstallInfo {

    /** The installing store's package name, or "unknown" when the app was installed otherwise. */
    public static String getInstallTag(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "unknown";
        } catch (IllegalArgumentException e) {
            return "unknown";
        }
    }
}
