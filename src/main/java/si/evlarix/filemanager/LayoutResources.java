/*
 * Declares a fixed table of named int constants whose values all lie between 0x7f030000 and
 * 0x7f03009b. It has no state and no behaviour: other code reads a constant by name and passes the
 * number wherever an int identifier is expected. Every field is static, final and initialised with
 * a literal, so Java treats each one as a compile-time constant and copies its value into any
 * class that references it.
 */
package si.evlarix.filemanager;

/**
 * Final and with no instance fields or methods, so members are read through the class name.
 * Classes compiled against it hold the inlined numbers, so a value edited here reaches them only
 * when they are recompiled too.
 */
public final class LayoutResources {
    /**
     * Entries are in alphabetical order of name, and that order is also strictly increasing order
     * of value, so no two names here share a value.
     */
    public static final int abc_action_bar_title_item=0x7f030000;
    public static final int abc_action_bar_up_container=0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout=0x7f030002;
    public static final int abc_action_menu_item_layout=0x7f030003;
    public static final int abc_action_menu_layout=0x7f030004;
    public static final int abc_action_mode_bar=0x7f030005;
    public static final int abc_action_mode_close_item_material=0x7f030006;
    public static final int abc_activity_chooser_view=0x7f030007;
    public static final int abc_activity_chooser_view_list_item=0x7f030008;
    public static final int abc_alert_dialog_button_bar_material=0x7f030009;
    public static final int abc_alert_dialog_material=0x7f03000a;
    /**
     * Follows abc_alert_dialog_material at 0x7f03000a with a gap of two, so adding one to a value
     * does not step from entry to entry.
     */
    public static final int abc_dialog_title_material=0x7f03000c;
    public static final int abc_expanded_menu_layout=0x7f03000d;
    public static final int abc_list_menu_item_checkbox=0x7f03000e;
    public static final int abc_list_menu_item_icon=0x7f03000f;
    public static final int abc_list_menu_item_layout=0x7f030010;
    public static final int abc_list_menu_item_radio=0x7f030011;
    public static final int abc_popup_menu_header_item_layout=0x7f030012;
    public static final int abc_popup_menu_item_layout=0x7f030013;
    public static final int abc_screen_content_include=0x7f030014;
    public static final int abc_screen_simple=0x7f030015;
    public static final int abc_screen_simple_overlay_action_mode=0x7f030016;
    public static final int abc_screen_toolbar=0x7f030017;
    public static final int abc_search_dropdown_item_icons_2line=0x7f030018;
    public static final int abc_search_view=0x7f030019;
    public static final int abc_select_dialog_material=0x7f03001a;
    public static final int activity_main=0x7f03001f;
    public static final int activity_video_tutorial=0x7f030022;
    public static final int add_file_popup=0x7f030023;
    public static final int app_book_activity=0x7f030027;
    public static final int custom_text_button=0x7f030032;
    public static final int dialog_rating=0x7f030033;
    public static final int file_view=0x7f03003e;
    public static final int file_view_list=0x7f03003f;
    public static final int filemanager_activity_edit_name=0x7f030040;
    public static final int fm_alert_view=0x7f030043;
    public static final int fm_background_with_arrow_layout=0x7f030044;
    public static final int folder_complex_view=0x7f030045;
    public static final int folder_complex_view_list=0x7f030046;
    public static final int folder_home_view=0x7f030047;
    public static final int folder_view=0x7f030048;
    public static final int fragment_file_list=0x7f030049;
    public static final int fragment_folder_page=0x7f03004a;
    public static final int fragment_screen_search=0x7f03004b;
    public static final int fragment_screen_slide_help=0x7f03004c;
    public static final int fragment_screen_slide_page=0x7f03004d;
    public static final int help_icon_view=0x7f03004e;
    public static final int lock_screen=0x7f030051;
    public static final int lowerbar=0x7f030052;
    public static final int notification_media_action=0x7f030061;
    public static final int notification_media_cancel_action=0x7f030062;
    public static final int notification_template_big_media=0x7f030063;
    public static final int notification_template_big_media_narrow=0x7f030065;
    public static final int notification_template_media=0x7f03006a;
    public static final int notification_template_part_chronometer=0x7f03006c;
    public static final int notification_template_part_time=0x7f03006d;
    public static final int popup_add=0x7f03007a;
    public static final int popup_edit=0x7f03007b;
    /**
     * ViewIdResources also declares popup_menu, as 0x7f0d01ed; with wildcard static imports of
     * both classes the bare name popup_menu is ambiguous and does not compile.
     */
    public static final int popup_menu=0x7f03007c;
    public static final int popup_share=0x7f03007d;
    public static final int popup_sort=0x7f03007e;
    /**
     * Shares its name with ViewIdResources.purchase_upgrade (0x7f0d0215), as do
     * purchase_upgrade_add_sign and rename_screen_view below; the class qualifier alone decides
     * which number is used.
     */
    public static final int purchase_upgrade=0x7f030084;
    public static final int purchase_upgrade_add_sign=0x7f030085;
    public static final int purchase_upgrade_item=0x7f030086;
    public static final int rename_screen_view=0x7f030087;
    public static final int search_iten=0x7f030089;
    public static final int select_dialog_item_material=0x7f03008a;
    public static final int select_dialog_multichoice_material=0x7f03008b;
    public static final int select_dialog_singlechoice_material=0x7f03008c;
    public static final int support_simple_spinner_dropdown_item=0x7f030097;
    public static final int topbar=0x7f03009a;
    public static final int view_delimiter=0x7f03009b;
}
