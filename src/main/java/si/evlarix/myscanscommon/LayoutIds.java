/*
 * Holds named int constants for layouts, listed in name order with values that strictly rise down
 * the list, so no two names share a value. They are compile-time constants: Java copies each
 * literal into every class that reads it, so a changed value only reaches callers once those
 * classes are recompiled. Nothing here computes or checks the numbers; each one is a literal kept
 * by hand.
 */
package si.evlarix.myscanscommon;

/**
 * Declared final, so no subclass can add or shadow constants; members are read statically, as in
 * LayoutIds.main.
 */
public final class LayoutIds {

    /**
     * From here to abc_alert_dialog_material each value is exactly one more than the last,
     * 2130903040 up to 2130903050, so a new entry cannot go between two of these in name order
     * without renumbering.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    /**
     * The step from 2130903050 to 2130903052 skips a value, so a constant's value is not
     * 2130903040 plus its position in this list.
     */
    public static final int abc_dialog_title_material = 2130903052;
    public static final int abc_expanded_menu_layout = 2130903053;
    public static final int abc_list_menu_item_checkbox = 2130903054;
    public static final int abc_list_menu_item_icon = 2130903055;
    public static final int abc_list_menu_item_layout = 2130903056;
    public static final int abc_list_menu_item_radio = 2130903057;
    public static final int abc_popup_menu_header_item_layout = 2130903058;
    public static final int abc_popup_menu_item_layout = 2130903059;
    public static final int abc_screen_content_include = 2130903060;
    public static final int abc_screen_simple = 2130903061;
    public static final int abc_screen_simple_overlay_action_mode = 2130903062;
    public static final int abc_screen_toolbar = 2130903063;
    public static final int abc_search_dropdown_item_icons_2line = 2130903064;
    public static final int abc_search_view = 2130903065;
    public static final int abc_select_dialog_material = 2130903066;
    /**
     * Because these are constant expressions, they can serve as case labels in a switch, and the
     * strict rise keeps such labels from clashing at compile time.
     */
    public static final int activity_camera = 2130903067;
    public static final int activity_camera_v2 = 2130903068;
    public static final int activity_cropper = 2130903069;
    public static final int activity_filters = 2130903070;
    public static final int activity_main = 2130903071;
    public static final int activity_my_scans_main = 2130903072;
    public static final int activity_signature = 2130903073;
    public static final int activity_video_tutorial = 2130903074;
    public static final int add_file_popup = 2130903075;
    public static final int annotation_options_popup = 2130903076;
    public static final int annotation_options_tab = 2130903077;
    public static final int annotation_save_dialog = 2130903078;
    public static final int app_book_activity = 2130903079;
    public static final int background_with_arrow_layout = 2130903080;
    public static final int bottom_bar = 2130903081;
    public static final int camera_take_photo_button = 2130903082;
    public static final int camera_take_photo_popup = 2130903083;
    public static final int circularcounter = 2130903084;
    /**
     * Another jump: circularcounter is 2130903084 and custom_text_button is 2130903090, a step of
     * six, so no constant here uses the values between them.
     */
    public static final int custom_text_button = 2130903090;
    public static final int dialog_rating = 2130903091;
    public static final int error_dialog = 2130903092;
    /**
     * The fax_ entries run consecutively from 2130903094 to 2130903101, eight values for eight
     * names.
     */
    public static final int fax_activity_fax = 2130903094;
    public static final int fax_activity_history = 2130903095;
    public static final int fax_activity_range = 2130903096;
    public static final int fax_adapter_recycler = 2130903097;
    public static final int fax_contacts = 2130903098;
    public static final int fax_itemcontact = 2130903099;
    public static final int fax_list_item_receipt = 2130903100;
    public static final int fax_spinner_item = 2130903101;
    public static final int file_view = 2130903102;
    public static final int file_view_list = 2130903103;
    /**
     * Names that end alike carry different values, such as filemanager_activity_edit_name here at
     * 2130903104 and myscans_activity_edit_name further down at 2130903132, so they are not
     * interchangeable.
     */
    public static final int filemanager_activity_edit_name = 2130903104;
    public static final int filter_loading_dialog = 2130903105;
    public static final int filter_selection_popup = 2130903106;
    public static final int fm_alert_view = 2130903107;
    /**
     * The same holds for fm_background_with_arrow_layout at 2130903108 against
     * background_with_arrow_layout at 2130903080.
     */
    public static final int fm_background_with_arrow_layout = 2130903108;
    public static final int folder_complex_view = 2130903109;
    public static final int folder_complex_view_list = 2130903110;
    public static final int folder_home_view = 2130903111;
    public static final int folder_view = 2130903112;
    public static final int fragment_file_list = 2130903113;
    public static final int fragment_folder_page = 2130903114;
    public static final int fragment_screen_search = 2130903115;
    public static final int fragment_screen_slide_help = 2130903116;
    public static final int fragment_screen_slide_page = 2130903117;
    public static final int help_icon_view = 2130903118;
    public static final int help_layout = 2130903119;
    public static final int help_page = 2130903120;
    public static final int lock_screen = 2130903121;
    public static final int lowerbar = 2130903122;
    public static final int main = 2130903123;
    public static final int main_layout = 2130903124;
    /**
     * A gap of seven comes before this one: main_layout is 2130903124 and mo_pub_ad_view is
     * 2130903131.
     */
    public static final int mo_pub_ad_view = 2130903131;
    public static final int myscans_activity_edit_name = 2130903132;
    public static final int navigation_bars = 2130903133;
    public static final int news_letter = 2130903134;
    /**
     * The notification_ values are not consecutive (2130903137, 138, 139, 141, 146, 148, 149), so
     * no formula based on the name yields them.
     */
    public static final int notification_media_action = 2130903137;
    public static final int notification_media_cancel_action = 2130903138;
    public static final int notification_template_big_media = 2130903139;
    public static final int notification_template_big_media_narrow = 2130903141;
    public static final int notification_template_media = 2130903146;
    public static final int notification_template_part_chronometer = 2130903148;
    public static final int notification_template_part_time = 2130903149;
    public static final int ocr_lang_select = 2130903150;
    public static final int ocr_list_item = 2130903151;
    public static final int ocr_search_bar = 2130903152;
    public static final int overview_activity = 2130903154;
    public static final int overview_annotations_layout = 2130903155;
    public static final int overview_scan_options_layout = 2130903156;
    public static final int overview_scanner_layout = 2130903157;
    public static final int page_format_popup = 2130903158;
    public static final int page_format_popup_item = 2130903159;
    public static final int page_select = 2130903160;
    public static final int page_viewer = 2130903161;
    public static final int popup_add = 2130903162;
    public static final int popup_edit = 2130903163;
    public static final int popup_menu = 2130903164;
    public static final int popup_share = 2130903165;
    public static final int popup_sort = 2130903166;
    public static final int print_dialog = 2130903167;
    public static final int progress_dialog = 2130903168;
    public static final int purchase_upgrade = 2130903172;
    public static final int purchase_upgrade_add_sign = 2130903173;
    public static final int purchase_upgrade_item = 2130903174;
    public static final int rename_screen_view = 2130903175;
    public static final int scan_widget_layout = 2130903176;
    /**
     * Callers must write search_iten exactly as spelled; renaming it, or any other constant, means
     * changing every reference, while the value itself stays the same.
     */
    public static final int search_iten = 2130903177;
    public static final int select_dialog_item_material = 2130903178;
    public static final int select_dialog_multichoice_material = 2130903179;
    public static final int select_dialog_singlechoice_material = 2130903180;
    public static final int settings_activity = 2130903181;
    public static final int settings_spinner_custom_item = 2130903182;
    public static final int share_popup = 2130903183;
    public static final int splash_screen_topapp_logo = 2130903185;
    public static final int stamp_crop_activity = 2130903186;
    public static final int stamp_item = 2130903187;
    public static final int stamp_popup = 2130903188;
    public static final int stamp_selection = 2130903189;
    public static final int stamps_signatures_activity = 2130903190;
    public static final int support_simple_spinner_dropdown_item = 2130903191;
    public static final int toolbar_item = 2130903192;
    /**
     * top_bar (2130903193) and topbar (2130903194) are two separate constants; merging them would
     * change which value one group of callers receives.
     */
    public static final int top_bar = 2130903193;
    public static final int topbar = 2130903194;
    /**
     * view_delimiter holds the largest value, 2130903195, still below Integer.MAX_VALUE of
     * 2147483647, so every literal fits an int; 2130903195 minus 2130903040 gives a span of 155
     * from first to last.
     */
    public static final int view_delimiter = 2130903195;
}
