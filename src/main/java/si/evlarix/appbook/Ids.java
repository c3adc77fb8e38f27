/*
 * Declares named public static final int constants and has no behavior. Each name maps to one
 * fixed hexadecimal value, and no two names share a value, so the constants can serve as distinct
 * case labels in one switch. Because each constant is a compile-time constant, the Java compiler
 * copies its value into any class that uses it. Changing a value therefore only reaches those
 * classes after they are recompiled.
 */
package si.evlarix.appbook;

/**
 * All members are static, so callers refer to them as Ids.name without creating an instance.
 */
public final class Ids {

	public static final int action_bar = 0x7f0d0078;

	public static final int action_bar_activity_content = 0x7f0d0000;

	public static final int action_bar_container = 0x7f0d0077;

	public static final int action_bar_root = 0x7f0d0073;

	public static final int action_bar_spinner = 0x7f0d0001;

	public static final int action_bar_subtitle = 0x7f0d0056;

	public static final int action_bar_title = 0x7f0d0055;

	public static final int action_context_bar = 0x7f0d0079;

	public static final int action_menu_divider = 0x7f0d0003;

	public static final int action_menu_presenter = 0x7f0d0004;

	public static final int action_mode_bar = 0x7f0d0075;

	public static final int action_mode_bar_stub = 0x7f0d0074;

	public static final int action_mode_close_button = 0x7f0d0057;

	public static final int activity_chooser_view_content = 0x7f0d0058;

	public static final int always = 0x7f0d003d;

	public static final int appBookWebViewLayout = 0x7f0d00e1;

	public static final int beginning = 0x7f0d0039;

	public static final int checkbox = 0x7f0d006f;

	public static final int collapseActionView = 0x7f0d003e;

	public static final int decor_content_parent = 0x7f0d0076;

	public static final int default_activity_button = 0x7f0d005b;

	public static final int disableHome = 0x7f0d001b;

	public static final int edit_query = 0x7f0d007a;

	public static final int end = 0x7f0d0034;

	public static final int expand_activities_button = 0x7f0d0059;

	public static final int expanded_menu = 0x7f0d006e;

	public static final int home = 0x7f0d0006;

	public static final int homeAsUp = 0x7f0d001c;

	public static final int icon = 0x7f0d005d;

	public static final int ifRoom = 0x7f0d003f;

	public static final int image = 0x7f0d005a;

	public static final int listMode = 0x7f0d0019;

	public static final int list_item = 0x7f0d005c;

	public static final int middle = 0x7f0d003a;

	public static final int never = 0x7f0d0040;

	public static final int none = 0x7f0d0015;

	public static final int normal = 0x7f0d0018;

	public static final int progress_circular = 0x7f0d0008;

	public static final int progress_horizontal = 0x7f0d0009;

	public static final int radio = 0x7f0d0071;

	public static final int search_badge = 0x7f0d007c;

	public static final int search_bar = 0x7f0d007b;

	public static final int search_button = 0x7f0d007d;

	public static final int search_close_btn = 0x7f0d0082;

	public static final int search_edit_frame = 0x7f0d007e;

	public static final int search_go_btn = 0x7f0d0084;

	public static final int search_mag_icon = 0x7f0d007f;

	public static final int search_plate = 0x7f0d0080;

	public static final int search_src_text = 0x7f0d0081;

	public static final int search_voice_btn = 0x7f0d0085;

	public static final int shortcut = 0x7f0d0070;

	public static final int showCustom = 0x7f0d001d;

	public static final int showHome = 0x7f0d001e;

	public static final int showTitle = 0x7f0d001f;

	public static final int split_action_bar = 0x7f0d000a;

	public static final int submit_area = 0x7f0d0083;

	public static final int tabMode = 0x7f0d001a;

	public static final int title = 0x7f0d005e;

	public static final int up = 0x7f0d000c;

	public static final int useLogo = 0x7f0d0020;

	public static final int webView = 0x7f0d00e2;

	public static final int withText = 0x7f0d0041;

	public static final int wrap_content = 0x7f0d0027;
}
