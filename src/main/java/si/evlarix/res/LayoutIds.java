package si.evlarix.res;

public final class LayoutIds {
    // aapt resource value: 0x7F030000
    public static final int abc_action_bar_title_item = 0x7f030000;

    // aapt resource value: 0x7F030001
    public static final int abc_action_bar_up_container = 0x7f030001;

    // aapt resource value: 0x7F030002
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;

    // aapt resource value: 0x7F030003
    public static final int abc_action_menu_item_layout = 0x7f030003;

    // aapt resource value: 0x7F030004
    public static final int abc_action_menu_layout = 0x7f030004;

    // aapt resource value: 0x7F030005
    public static final int abc_action_mode_bar = 0x7f030005;

    // aapt resource value: 0x7F030006
    public static final int abc_action_mode_close_item_material = 0x7f030006;

    // aapt resource value: 0x7F030007
    public static final int abc_activity_chooser_view = 0x7f030007;

    // aapt resource value: 0x7F030008
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;

    // aapt resource value: 0x7F030009
    public static final int abc_alert_dialog_button_bar_material = 0x7f030009;

    // aapt resource value: 0x7F03000A
    public static final int abc_alert_dialog_material = 0x7f03000a;

    // aapt resource value: 0x7F03000C
    public static final int abc_dialog_title_material = 0x7f03000c;

    // aapt resource value: 0x7F03000D
    public static final int abc_expanded_menu_layout = 0x7f03000d;

    // aapt resource value: 0x7F03000E
    public static final int abc_list_menu_item_checkbox = 0x7f03000e;

    // aapt resource value: 0x7F03000F
    public static final int abc_list_menu_item_icon = 0x7f03000f;

    // aapt resource value: 0x7F030010
    public static final int abc_list_menu_item_layout = 0x7f030010;

    // aapt resource value: 0x7F030011
    public static final int abc_list_menu_item_radio = 0x7f030011;

    // aapt resource value: 0x7F030012
    public static final int abc_popup_menu_header_item_layout = 0x7f030012;

    // aapt resource value: 0x7F030013
    public static final int abc_popup_menu_item_layout = 0x7f030013;

    // aapt resource value: 0x7F030014
    public static final int abc_screen_content_include = 0x7f030014;

    // aapt resource value: 0x7F030015
    public static final int abc_screen_simple = 0x7f030015;

    // aapt resource value: 0x7F030016
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;

    // aapt resource value: 0x7F030017
    public static final int abc_screen_toolbar = 0x7f030017;

    // aapt resource value: 0x7F030018
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;

    // aapt resource value: 0x7F030019
    public static final int abc_search_view = 0x7f030019;

    // aapt resource value: 0x7F03001A
    public static final int abc_select_dialog_material = 0x7f03001a;

    // aapt resource value: 0x7F03001B
    public static final int activity_camera = 0x7f03001b;

    // aapt resource value: 0x7F03001C
    public static final int activity_camera_v2 = 0x7f03001c;

    // aapt resource value: 0x7F03001D
    public static final int activity_cropper = 0x7f03001d;

    // aapt resource value: 0x7F03001E
    public static final int activity_filters = 0x7f03001e;

    // aapt resource value: 0x7F030020
    public static final int activity_my_scans_main = 0x7f030020;

    // aapt resource value: 0x7F030021
    public static final int activity_signature = 0x7f030021;

    // aapt resource value: 0x7F030024
    public static final int annotation_options_popup = 0x7f030024;

    // aapt resource value: 0x7F030025
    public static final int annotation_options_tab = 0x7f030025;

    // aapt resource value: 0x7F030026
    public static final int annotation_save_dialog = 0x7f030026;

    // aapt resource value: 0x7F030028
    public static final int background_with_arrow_layout = 0x7f030028;

    // aapt resource value: 0x7F030029
    public static final int bottom_bar = 0x7f030029;

    // aapt resource value: 0x7F03002A
    public static final int camera_take_photo_button = 0x7f03002a;

    // aapt resource value: 0x7F03002B
    public static final int camera_take_photo_popup = 0x7f03002b;

    // aapt resource value: 0x7F03002C
    public static final int circularcounter = 0x7f03002c;

    // aapt resource value: 0x7F030034
    public static final int error_dialog = 0x7f030034;

    // aapt resource value: 0x7F030036
    public static final int fax_activity_fax = 0x7f030036;

    // aapt resource value: 0x7F030037
    public static final int fax_activity_history = 0x7f030037;

    // aapt resource value: 0x7F030038
    public static final int fax_activity_range = 0x7f030038;

    // aapt resource value: 0x7F030039
    public static final int fax_adapter_recycler = 0x7f030039;

    // aapt resource value: 0x7F03003A
    public static final int fax_contacts = 0x7f03003a;

    // aapt resource value: 0x7F03003B
    public static final int fax_itemcontact = 0x7f03003b;

    // aapt resource value: 0x7F03003C
    public static final int fax_list_item_receipt = 0x7f03003c;

    // aapt resource value: 0x7F03003D
    public static final int fax_spinner_item = 0x7f03003d;

    // aapt resource value: 0x7F030041
    public static final int filter_loading_dialog = 0x7f030041;

    // aapt resource value: 0x7F030042
    public static final int filter_selection_popup = 0x7f030042;

    // aapt resource value: 0x7F030054
    public static final int main_layout = 0x7f030054;

    // aapt resource value: 0x7F03005C
    public static final int myscans_activity_edit_name = 0x7f03005c;

    // aapt resource value: 0x7F03005D
    public static final int navigation_bars = 0x7f03005d;

    // aapt resource value: 0x7F030061
    public static final int notification_media_action = 0x7f030061;

    // aapt resource value: 0x7F030062
    public static final int notification_media_cancel_action = 0x7f030062;

    // aapt resource value: 0x7F030063
    public static final int notification_template_big_media = 0x7f030063;

    // aapt resource value: 0x7F030065
    public static final int notification_template_big_media_narrow = 0x7f030065;

    // aapt resource value: 0x7F03006A
    public static final int notification_template_media = 0x7f03006a;

    // aapt resource value: 0x7F03006C
    public static final int notification_template_part_chronometer = 0x7f03006c;

    // aapt resource value: 0x7F03006D
    public static final int notification_template_part_time = 0x7f03006d;

    // aapt resource value: 0x7F03006E
    public static final int ocr_lang_select = 0x7f03006e;

    // aapt resource value: 0x7F03006F
    public static final int ocr_list_item = 0x7f03006f;

    // aapt resource value: 0x7F030070
    public static final int ocr_search_bar = 0x7f030070;

    // aapt resource value: 0x7F030076
    public static final int page_format_popup = 0x7f030076;

    // aapt resource value: 0x7F030077
    public static final int page_format_popup_item = 0x7f030077;

    // aapt resource value: 0x7F030078
    public static final int page_select = 0x7f030078;

    // aapt resource value: 0x7F030079
    public static final int page_viewer = 0x7f030079;

    // aapt resource value: 0x7F03007F
    public static final int print_dialog = 0x7f03007f;

    // aapt resource value: 0x7F030080
    public static final int progress_dialog = 0x7f030080;

    // aapt resource value: 0x7F03008A
    public static final int select_dialog_item_material = 0x7f03008a;

    // aapt resource value: 0x7F03008B
    public static final int select_dialog_multichoice_material = 0x7f03008b;

    // aapt resource value: 0x7F03008C
    public static final int select_dialog_singlechoice_material = 0x7f03008c;

    // aapt resource value: 0x7F03008F
    public static final int share_popup = 0x7f03008f;

    // aapt resource value: 0x7F030092
    public static final int stamp_crop_activity = 0x7f030092;

    // aapt resource value: 0x7F030093
    public static final int stamp_item = 0x7f030093;

    // aapt resource value: 0x7F030094
    public static final int stamp_popup = 0x7f030094;

    // aapt resource value: 0x7F030095
    public static final int stamp_selection = 0x7f030095;

    // aapt resource value: 0x7F030096
    public static final int stamps_signatures_activity = 0x7f030096;

    // aapt resource value: 0x7F030097
    public static final int support_simple_spinner_dropdown_item = 0x7f030097;

    // aapt resource value: 0x7F030098
    public static final int toolbar_item = 0x7f030098;

    // aapt resource value: 0x7F030099
    public static final int top_bar = 0x7f030099;
}
