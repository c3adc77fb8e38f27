package theme;

import android.app.Activity;

import si.evlarix.myscansfree.R;

/**
 * The app's theme for the screens that set it themselves: the one light theme of the manifest,
 * which doesn't follow the system's day/night setting.
 */
public final class ThemeHelper {
    public static final ThemeHelper themeInstance = new ThemeHelper();

    public void applyTheme(Activity activity) {
        // Call before setContentView; views that are already inflated keep the theme they were
        // made with.
        activity.setTheme(R.style.FileManagerTheme);
    }

    public boolean usesSystemTheme() {
        return false;
    }
}
