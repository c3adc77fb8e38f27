/*
 * Declares a fixed table of named int constants whose values all lie between 0x7f0d0000 and
 * 0x7f0d0265, so none equals any value in LayoutResources, whose numbers all start with 0x7f03. It
 * holds no state and has no methods; other code reads a constant by name and passes the number
 * where an int identifier is expected. Every field is static, final and initialised with a
 * literal, so Java inlines each value into the classes that use it.
 */
package si.evlarix.filemanager;

/**
 * Because the fields are constant variables they may appear as case labels in a switch on an int,
 * and a changed value reaches callers only after they are recompiled.
 */
public final class ViewIdResources {
    /**
     * Entries are listed by name, not by value: action0 is 0x7f0d01a0 while the next entry,
     * action_bar, is 0x7f0d0078, so the position of a line says nothing about its number.
     */
    public static final int action0=0x7f0d01a0;
    public static final int action_bar=0x7f0d0078;
    /**
     * 0x7f0d0000 is the smallest value in the table, at the bottom of the 0x7f0d range.
     */
    public static final int action_bar_activity_content=0x7f0d0000;
    public static final int action_bar_container=0x7f0d0077;
    public static final int action_bar_root=0x7f0d0073;
    public static final int action_bar_spinner=0x7f0d0001;
    /**
     * Holds 0x7f0d0056, one above action_bar_title at 0x7f0d0055 on the next line, so adjacent
     * numbers can appear in reverse name order.
     */
    public static final int action_bar_subtitle=0x7f0d0056;
    public static final int action_bar_title=0x7f0d0055;
    public static final int action_context_bar=0x7f0d0079;
    public static final int action_divider=0x7f0d01a4;
    public static final int action_flip=0x7f0d0002;
    public static final int action_menu_divider=0x7f0d0003;
    public static final int action_menu_presenter=0x7f0d0004;
    public static final int action_mode_bar=0x7f0d0075;
    public static final int action_mode_bar_stub=0x7f0d0074;
    public static final int action_mode_close_button=0x7f0d0057;
    public static final int action_next=0x7f0d0005;
    public static final int activity_chooser_view_content=0x7f0d0058;
    /**
     * ad_banner_view (0x7f0d00b7) is one more than ad_stub (0x7f0d00b6) just below, again the
     * reverse of their listed order.
     */
    public static final int ad_banner_view=0x7f0d00b7;
    public static final int ad_stub=0x7f0d00b6;
    public static final int add=0x7f0d0021;
    public static final int add_document_button=0x7f0d01e1;
    public static final int add_folder_button=0x7f0d01e2;
    public static final int alertTitle=0x7f0d006c;
    public static final int all_folders_locked=0x7f0d016f;
    public static final int always=0x7f0d003d;
    /**
     * The name order is case-sensitive: the uppercase B in appBookWebViewLayout sorts before the
     * lowercase b in appbook_ratingBar, so a camelCase name can land away from its lowercase
     * neighbours.
     */
    public static final int appBookWebViewLayout=0x7f0d00e1;
    public static final int appbook_ratingBar=0x7f0d00fd;
    public static final int backgroundLayout=0x7f0d00e3;
    public static final int beginning=0x7f0d0039;
    public static final int bottom=0x7f0d0028;
    public static final int buttonCancel=0x7f0d014a;
    public static final int buttonDone=0x7f0d00cd;
    public static final int buttonPanel=0x7f0d005f;
    public static final int buy_item_button=0x7f0d021f;
    public static final int cancel_action=0x7f0d01a1;
    public static final int checkbox=0x7f0d006f;
    public static final int chronometer=0x7f0d01a9;
    public static final int close_purchase_screen=0x7f0d0217;
    public static final int collapseActionView=0x7f0d003e;
    public static final int color_layer=0x7f0d00b3;
    public static final int colors_list=0x7f0d017c;
    public static final int contentPanel=0x7f0d0062;
    public static final int custom=0x7f0d0069;
    public static final int customPanel=0x7f0d0068;
    public static final int custom_sort_text=0x7f0d01fa;
    public static final int date_modified=0x7f0d0146;
    public static final int date_sort_image=0x7f0d01ff;
    public static final int date_sort_text=0x7f0d01fe;
    public static final int decor_content_parent=0x7f0d0076;
    public static final int default_activity_button=0x7f0d005b;
    public static final int disableHome=0x7f0d001b;
    public static final int editTextNewNameFileManager=0x7f0d0149;
    public static final int edit_query=0x7f0d007a;
    public static final int end=0x7f0d0034;
    public static final int end_padder=0x7f0d01b3;
    public static final int expand_activities_button=0x7f0d0059;
    public static final int expanded_menu=0x7f0d006e;
    public static final int file_list_view=0x7f0d0166;
    public static final int file_main_layout=0x7f0d013f;
    public static final int file_size=0x7f0d0147;
    public static final int file_thumbnail=0x7f0d0142;
    public static final int file_title=0x7f0d0144;
    public static final int file_title_wrapper=0x7f0d0143;
    public static final int files_limitation_layout=0x7f0d00b9;
    public static final int files_list=0x7f0d016d;
    public static final int fm_alert_dialog_text=0x7f0d00dc;
    public static final int fm_dialog_line=0x7f0d00df;
    public static final int fm_dialog_no=0x7f0d015d;
    public static final int fm_dialog_yes=0x7f0d015c;
    public static final int fm_folder_separator=0x7f0d0165;
    public static final int folder_checkbox=0x7f0d0164;
    public static final int folder_content_number=0x7f0d0161;
    /**
     * folder_icon_closed (0x7f0d0163) and folder_icon_open (0x7f0d0162) are adjacent, whereas
     * help_icon_closed (0x7f0d0173) and help_icon_open (0x7f0d0171) have help_title (0x7f0d0172)
     * between them.
     */
    public static final int folder_icon_closed=0x7f0d0163;
    public static final int folder_icon_open=0x7f0d0162;
    public static final int folder_list=0x7f0d0167;
    public static final int folder_main_layout=0x7f0d015e;
    public static final int folder_title=0x7f0d0160;
    public static final int folder_title_wrapper=0x7f0d015f;
    public static final int folders=0x7f0d00be;
    public static final int folders_wrapper=0x7f0d00b8;
    public static final int help_icon_closed=0x7f0d0173;
    public static final int help_icon_layout=0x7f0d0170;
    public static final int help_icon_open=0x7f0d0171;
    public static final int help_progress=0x7f0d016c;
    public static final int help_title=0x7f0d0172;
    public static final int help_web_view=0x7f0d016b;
    public static final int home=0x7f0d0006;
    public static final int homeAsUp=0x7f0d001c;
    public static final int icon=0x7f0d005d;
    public static final int ifRoom=0x7f0d003f;
    public static final int image=0x7f0d005a;
    public static final int imageView=0x7f0d0093;
    public static final int imageView2=0x7f0d00ba;
    public static final int imageViewFiltersOriginal=0x7f0d00d2;
    public static final int imageViewPlayVideo=0x7f0d00d0;
    public static final int info=0x7f0d01aa;
    public static final int it_was_all_yellow=0x7f0d00bd;
    public static final int left=0x7f0d0029;
    /**
     * line1 (0x7f0d01af) and line3 (0x7f0d01b1) are two apart, with text2 (0x7f0d01b0) lying
     * between them numerically.
     */
    public static final int line1=0x7f0d01af;
    public static final int line3=0x7f0d01b1;
    public static final int linearLayoutFilterOriginal=0x7f0d00d1;
    public static final int linearLayoutIntroductionTo=0x7f0d01e3;
    public static final int listMode=0x7f0d0019;
    public static final int list_item=0x7f0d005c;
    public static final int lock_icon=0x7f0d0223;
    public static final int main=0x7f0d00b1;
    public static final int media_actions=0x7f0d01a3;
    public static final int menu_edit_settings=0x7f0d01ee;
    public static final int menu_option_help=0x7f0d01f4;
    public static final int menu_option_list_view=0x7f0d01ef;
    public static final int menu_option_list_view_image=0x7f0d01f0;
    public static final int menu_option_list_view_text=0x7f0d01f1;
    public static final int menu_option_settings=0x7f0d01f3;
    public static final int menu_option_sort=0x7f0d01f2;
    public static final int menu_option_sort_custom=0x7f0d01f9;
    public static final int menu_option_sort_date=0x7f0d01fd;
    /**
     * Although it shares the menu_option_sort prefix, this value (0x7f0d00fc) sits far from
     * menu_option_sort_custom (0x7f0d01f9) and menu_option_sort_date (0x7f0d01fd), so a shared
     * prefix does not mean a shared numeric range.
     */
    public static final int menu_option_sort_name=0x7f0d00fc;
    public static final int middle=0x7f0d003a;
    public static final int multiply=0x7f0d0022;
    public static final int name_sort_image=0x7f0d01fc;
    public static final int name_sort_text=0x7f0d01fb;
    public static final int never=0x7f0d0040;
    public static final int new_alert_view_frame=0x7f0d015a;
    public static final int new_alert_view_inner=0x7f0d015b;
    public static final int none=0x7f0d0015;
    public static final int normal=0x7f0d0018;
    public static final int open_in_image=0x7f0d01e9;
    public static final int open_in_text=0x7f0d01f6;
    public static final int pager=0x7f0d00b5;
    public static final int pager_dots=0x7f0d00b4;
    public static final int parentPanel=0x7f0d0061;
    /**
     * pass_field_1 to pass_field_4 run by one from 0x7f0d017d to 0x7f0d0180, and pass_field_1_1 to
     * pass_field_1_4 run from 0x7f0d0183 to 0x7f0d0186; adding an index to the first of a run
     * reaches the others only because these numbers are consecutive, and nothing in this class
     * enforces that.
     */
    public static final int pass_field_1=0x7f0d017d;
    public static final int pass_field_1_1=0x7f0d0183;
    public static final int pass_field_1_2=0x7f0d0184;
    public static final int pass_field_1_3=0x7f0d0185;
    public static final int pass_field_1_4=0x7f0d0186;
    public static final int pass_field_2=0x7f0d017e;
    public static final int pass_field_3=0x7f0d017f;
    public static final int pass_field_4=0x7f0d0180;
    /**
     * pass_fields_1 (0x7f0d017a) and pass_fields_2 (0x7f0d0182) are not consecutive:
     * text_navodila, colors_list, pass_field_1 through pass_field_4 and text_error fall between
     * them.
     */
    public static final int pass_fields_1=0x7f0d017a;
    public static final int pass_fields_2=0x7f0d0182;
    /**
     * Names in the popup_ group mix cases (popup_EmailBtn beside popup_mailBtn); under
     * case-sensitive ordering the uppercase forms come first, and each spelling is a separate
     * constant.
     */
    public static final int popup_EmailBtn=0x7f0d01eb;
    public static final int popup_GalleryBtn=0x7f0d01e7;
    public static final int popup_ImagesBtn=0x7f0d01ec;
    public static final int popup_OpenWithBtn=0x7f0d01e8;
    public static final int popup_Option3Btn=0x7f0d01f5;
    public static final int popup_add_layout=0x7f0d01df;
    public static final int popup_mailBtn=0x7f0d01e6;
    /**
     * LayoutResources declares popup_menu too, as 0x7f03007c; qualifying with the wrong class
     * yields the other number without any compile error.
     */
    public static final int popup_menu=0x7f0d01ed;
    public static final int popup_shareAs0=0x7f0d01f7;
    public static final int popup_shareAs1=0x7f0d01f8;
    public static final int popup_shareAsViews=0x7f0d01ea;
    public static final int popup_shareViews=0x7f0d01e5;
    public static final int progress_circular=0x7f0d0008;
    public static final int progress_horizontal=0x7f0d0009;
    public static final int purchase_add_empty=0x7f0d021c;
    public static final int purchase_item_view_header=0x7f0d021e;
    public static final int purchase_items_list=0x7f0d0218;
    /**
     * Same name as LayoutResources.purchase_upgrade (0x7f030084), and the next line matches
     * LayoutResources.purchase_upgrade_add_sign (0x7f030085); the qualifier alone decides which
     * number is used.
     */
    public static final int purchase_upgrade=0x7f0d0215;
    public static final int purchase_upgrade_add_sign=0x7f0d021b;
    /**
     * Differs only by the _view suffix from LayoutResources.purchase_upgrade_item (0x7f030086).
     */
    public static final int purchase_upgrade_item_view=0x7f0d021d;
    public static final int purchase_view_delimiter_low=0x7f0d0219;
    public static final int purchase_view_footer=0x7f0d021a;
    public static final int purchase_view_header=0x7f0d0216;
    public static final int radio=0x7f0d0071;
    public static final int rename_field=0x7f0d0222;
    /**
     * LayoutResources.rename_screen_view holds 0x7f030087 under the same name, so the class
     * qualifier picks between the two values.
     */
    public static final int rename_screen_view=0x7f0d0220;
    public static final int rename_views=0x7f0d00bf;
    public static final int right=0x7f0d002a;
    public static final int screen=0x7f0d0023;
    public static final int scrollIndicatorDown=0x7f0d0067;
    public static final int scrollIndicatorUp=0x7f0d0063;
    public static final int scrollView=0x7f0d0064;
    /**
     * searchView (0x7f0d0256) and search_view (0x7f0d0168) are separate constants with different
     * values; the names differ only by case and an underscore.
     */
    public static final int searchView=0x7f0d0256;
    public static final int search_badge=0x7f0d007c;
    public static final int search_bar=0x7f0d007b;
    public static final int search_box=0x7f0d0169;
    public static final int search_button=0x7f0d007d;
    public static final int search_close_btn=0x7f0d0082;
    public static final int search_container=0x7f0d0226;
    public static final int search_date=0x7f0d0228;
    public static final int search_edit_frame=0x7f0d007e;
    public static final int search_folder_container=0x7f0d0229;
    public static final int search_folder_thumb=0x7f0d022a;
    public static final int search_folder_title=0x7f0d022b;
    public static final int search_go_btn=0x7f0d0084;
    public static final int search_mag_icon=0x7f0d007f;
    public static final int search_plate=0x7f0d0080;
    public static final int search_src_text=0x7f0d0081;
    public static final int search_text_nothing_found=0x7f0d016a;
    public static final int search_thumb=0x7f0d0225;
    public static final int search_title=0x7f0d0227;
    public static final int search_view=0x7f0d0168;
    public static final int search_voice_btn=0x7f0d0085;
    public static final int select_dialog_listview=0x7f0d0086;
    public static final int shortcut=0x7f0d0070;
    public static final int showCustom=0x7f0d001d;
    public static final int showHome=0x7f0d001e;
    public static final int showTitle=0x7f0d001f;
    public static final int spacer=0x7f0d0060;
    public static final int split_action_bar=0x7f0d000a;
    public static final int src_atop=0x7f0d0024;
    public static final int src_in=0x7f0d0025;
    public static final int src_over=0x7f0d0026;
    public static final int status_bar_latest_event_content=0x7f0d01a2;
    public static final int submenuarrow=0x7f0d0072;
    public static final int submit_area=0x7f0d0083;
    public static final int tabMode=0x7f0d001a;
    public static final int take_photo_button=0x7f0d01e0;
    public static final int tap_to_add=0x7f0d016e;
    public static final int text=0x7f0d01b2;
    /**
     * text1 (0x7f0d000b) is far below text2 (0x7f0d01b0), so numbered names do not imply
     * neighbouring values.
     */
    public static final int text1=0x7f0d000b;
    public static final int text2=0x7f0d01b0;
    public static final int textSpacerNoButtons=0x7f0d0066;
    public static final int textView1=0x7f0d00e4;
    public static final int textView2=0x7f0d00e5;
    public static final int textViewIntroductionTo=0x7f0d01e4;
    public static final int textViewNumOfFilesMessage=0x7f0d00bb;
    public static final int textViewNumOfFilesPrice=0x7f0d00bc;
    public static final int textViewOriginal=0x7f0d00d3;
    public static final int textViewTitle=0x7f0d0148;
    public static final int text_error=0x7f0d0181;
    public static final int text_navodila=0x7f0d017b;
    public static final int text_wrapper_box=0x7f0d0140;
    public static final int thumb_wrapper=0x7f0d0141;
    public static final int time=0x7f0d01a8;
    public static final int title=0x7f0d005e;
    public static final int title_template=0x7f0d006b;
    public static final int top=0x7f0d002b;
    /**
     * topBar here and LayoutResources.topbar (0x7f03009a) differ in letter case and live in
     * different classes, so they never clash in a static import but are easy to confuse.
     */
    public static final int topBar=0x7f0d00a4;
    public static final int topPanel=0x7f0d006a;
    /**
     * topbar_ names fall in two numeric runs: topbar_lock, topbar_cancel_lock_btn,
     * topbar_rename_title, topbar_viewmode, topbar_add, topbar_appbook and topbar_title lie
     * between 0x7f0d0177 and 0x7f0d018a, and the other topbar_ entries lie between 0x7f0d0255 and
     * 0x7f0d0265.
     */
    public static final int topbar_add=0x7f0d0188;
    public static final int topbar_appbook=0x7f0d0189;
    public static final int topbar_basket=0x7f0d025c;
    public static final int topbar_cancelBtn=0x7f0d0257;
    public static final int topbar_cancelRenameBtn=0x7f0d025a;
    public static final int topbar_cancel_lock_btn=0x7f0d0178;
    /**
     * 0x7f0d0265 is the largest value in the table.
     */
    public static final int topbar_doneBtn=0x7f0d0265;
    public static final int topbar_doneRenameButttn=0x7f0d025b;
    public static final int topbar_duplicate=0x7f0d025f;
    public static final int topbar_editBtn=0x7f0d0263;
    public static final int topbar_editmode=0x7f0d025d;
    public static final int topbar_fragment=0x7f0d0255;
    public static final int topbar_lock=0x7f0d0177;
    public static final int topbar_menuBtn=0x7f0d0264;
    public static final int topbar_menu_wrapper=0x7f0d0262;
    public static final int topbar_merge=0x7f0d0260;
    public static final int topbar_rename_title=0x7f0d0179;
    public static final int topbar_renamemode=0x7f0d0259;
    public static final int topbar_share=0x7f0d025e;
    public static final int topbar_title=0x7f0d018a;
    public static final int topbar_trash=0x7f0d0261;
    public static final int topbar_viewmode=0x7f0d0187;
    public static final int topbar_web_back=0x7f0d0258;
    public static final int tutorialRename=0x7f0d00b2;
    public static final int underline_color_line=0x7f0d0145;
    public static final int up=0x7f0d000c;
    public static final int upper_field=0x7f0d0221;
    public static final int useLogo=0x7f0d0020;
    public static final int videoView=0x7f0d00cf;
    public static final int webView=0x7f0d00e2;
    public static final int withText=0x7f0d0041;
    /**
     * Last entry by name, not by value: wrap_content is 0x7f0d0027, near the bottom of the range.
     */
    public static final int wrap_content=0x7f0d0027;
}
