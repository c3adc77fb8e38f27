/*
 * Declares named public static final int constants and has no behavior. No two names share a
 * value. As compile-time constants, the values are copied into every class that uses them, so a
 * changed value only takes effect after those classes are recompiled.
 */
package si.evlarix.appbook;

public final class Layouts {

	public static final int abc_action_bar_title_item = 0x7f030000;

	public static final int abc_action_bar_up_container = 0x7f030001;

	public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;

	public static final int abc_action_menu_item_layout = 0x7f030003;

	public static final int abc_action_menu_layout = 0x7f030004;

	public static final int abc_action_mode_bar = 0x7f030005;

	public static final int abc_action_mode_close_item_material = 0x7f030006;

	public static final int abc_activity_chooser_view = 0x7f030007;

	public static final int abc_activity_chooser_view_list_item = 0x7f030008;

	public static final int abc_expanded_menu_layout = 0x7f03000d;

	public static final int abc_list_menu_item_checkbox = 0x7f03000e;

	public static final int abc_list_menu_item_icon = 0x7f03000f;

	public static final int abc_list_menu_item_layout = 0x7f030010;

	public static final int abc_list_menu_item_radio = 0x7f030011;

	public static final int abc_popup_menu_item_layout = 0x7f030013;

	public static final int abc_screen_content_include = 0x7f030014;

	public static final int abc_screen_simple = 0x7f030015;

	public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;

	public static final int abc_screen_toolbar = 0x7f030017;

	public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;

	public static final int abc_search_view = 0x7f030019;

	public static final int app_book_activity = 0x7f030027;

	public static final int support_simple_spinner_dropdown_item = 0x7f030097;
}
