/*
 * Holds nine AppBook button drawable ids taken from si.evlarix.R, in three sets named normal,
 * rocket and gift, each with a plain, a selected and a badge image.
 */
package si.evlarix.appbook;

import si.evlarix.R;

/**
 * The AppBook button's drawables, as values of the R class.
 */
public final class Drawables {
	/**
	 * Only the int ids live here; each image is loaded when its id is resolved against the
	 * resources.
	 */
	public static final int fm_appbook_normal_icon = R.drawable.fm_appbook_normal_icon;
	public static final int fm_appbook_normal_selected_icon = R.drawable.fm_appbook_normal_selected_icon;
	public static final int fm_appbook_normal_badge_icon = R.drawable.fm_appbook_normal_badge_icon;
	public static final int fm_appbook_rocket_icon = R.drawable.fm_appbook_rocket_icon;
	public static final int fm_appbook_rocket_selected_icon = R.drawable.fm_appbook_rocket_selected_icon;
	public static final int fm_appbook_rocket_badge_icon = R.drawable.fm_appbook_rocket_badge_icon;
	public static final int fm_appbook_gift_icon = R.drawable.fm_appbook_gift_icon;
	public static final int fm_appbook_gift_selected_icon = R.drawable.fm_appbook_gift_selected_icon;
	public static final int fm_appbook_gift_badge_icon = R.drawable.fm_appbook_gift_badge_icon;
}
