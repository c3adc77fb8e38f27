package resources;

import si.evlarix.myscansfree.R;

/**
 * Colour ids under the names the settings views read them by.
 */
public final class ColorRes {
    /**
     * Copies of the R values; renaming a colour resource needs the same rename here.
     */
    public static final int settings_item_subtitle_color = R.color.settings_item_subtitle_color;
    public static final int settings_warning_color = R.color.settings_warning_color;
}
