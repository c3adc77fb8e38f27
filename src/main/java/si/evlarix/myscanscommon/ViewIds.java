/*
 * Holds a flat table of public static final int constants, named and listed in ASCII order, that
 * other code refers to by name. Nothing here computes anything, keeps mutable state or calls
 * anything. Most constants get their literal in the declaration. That makes them compile-time
 * constants, which each caller copies in when it is compiled and can use as switch case labels.
 * Twenty-six are declared blank and get their literal in the static initializer at the end. Those
 * are read from this class at run time, reading one first runs that initializer, and none can be a
 * case label.
 */
package si.evlarix.myscanscommon;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would hold nothing because every field is static. A new field
 * keeps the ASCII name order only if it is placed by hand, since nothing checks the order.
 */
public final class ViewIds {
	/**
	 * Uppercase letters sort before lowercase in ASCII, so Options and Recharge come ahead of
	 * every lowercase name: 'O' is 79 and 'R' is 82, both below 'a' at 97. Each literal here is a
	 * constant expression, so a caller compiled against Options holds 2131558675 itself. Changing
	 * the number on this line leaves that caller on the old value until the caller is recompiled
	 * too.
	 */
	public static final int Options = 2131558675;
	public static final int Recharge = 2131558660;
	/**
	 * action0 sits above action_bar because '0' (48) sorts below '_' (95) at the first character
	 * where the names differ.
	 */
	public static final int action0 = 2131558816;
	public static final int action_bar = 2131558520;
	public static final int action_bar_activity_content = 2131558400;
	public static final int action_bar_container = 2131558519;
	public static final int action_bar_root = 2131558515;
	public static final int action_bar_spinner = 2131558401;
	public static final int action_bar_subtitle = 2131558486;
	public static final int action_bar_title = 2131558485;
	public static final int action_context_bar = 2131558521;
	public static final int action_divider = 2131558820;
	public static final int action_flip = 2131558402;
	public static final int action_menu_divider = 2131558403;
	public static final int action_menu_presenter = 2131558404;
	public static final int action_mode_bar = 2131558517;
	public static final int action_mode_bar_stub = 2131558516;
	public static final int action_mode_close_button = 2131558487;
	public static final int action_next = 2131558405;
	public static final int activity_chooser_view_content = 2131558488;
	/**
	 * First of the blank finals. It has no initializer here, so the static initializer below must
	 * assign it exactly once or the class does not compile. It is not a constant variable, so a
	 * switch elsewhere cannot use it as a case label. Each read goes through this class at run
	 * time, and the first such read triggers the static initialization of ViewIds.
	 */
	public static final int ad_banner_layout;
	public static final int ad_banner_remove_button;
	public static final int ad_banner_view;
	/**
	 * ad_stub follows ad_banner_view because 'b' (98) is below 's' (115). The four ad_ blanks are
	 * assigned in this same order at the top of the static block.
	 */
	public static final int ad_stub;
	/**
	 * add follows ad_stub because '_' (95) sorts before 'd' (100). Unlike the four names above it,
	 * add has an inline literal, so case ViewIds.add compiles while case ViewIds.ad_stub does not.
	 */
	public static final int add = 2131558433;
	public static final int add_document_button = 2131558881;
	public static final int add_folder_button = 2131558882;
	public static final int adjust_height = 2131558459;
	public static final int adjust_width = 2131558460;
	public static final int alertTitle = 2131558508;
	public static final int all = 2131558418;
	public static final int all_folders_locked = 2131558767;
	public static final int allpages = 2131558697;
	public static final int always = 2131558461;
	public static final int alwaysScroll = 2131558422;
	public static final int annotationBottomLayout = 2131558615;
	public static final int annotationSelectImage = 2131558618;
	public static final int annotationTabBg = 2131558612;
	public static final int annotationTabTextImage = 2131558616;
	public static final int annotationTabTextTitle = 2131558617;
	public static final int annotationTabsLayout = 2131558613;
	public static final int annotation_dialog_cancel = 2131558624;
	public static final int annotation_dialog_discard = 2131558621;
	public static final int annotation_dialog_save = 2131558622;
	public static final int annotation_save_dialog_layout = 2131558619;
	public static final int any = 2131558444;
	public static final int appBookWebViewLayout = 2131558625;
	public static final int appbook_ratingBar = 2131558653;
	public static final int auto = 2131558469;
	public static final int back = 2131558445;
	public static final int backgroundLayout = 2131558627;
	public static final int backtoFaxOptions = 2131558659;
	public static final int balance = 2131558677;
	public static final int basic = 2131558419;
	public static final int beginning = 2131558457;
	public static final int bottom = 2131558440;
	public static final int bottomBar = 2131558565;
	public static final int bottomToolBar = 2131558560;
	public static final int bottomToolbarLayout = 2131558594;
	public static final int btnDownload = 2131558840;
	public static final int btnLang = 2131558837;
	public static final int btnNext = 2131558849;
	public static final int btnNo = 2131558839;
	public static final int btnOk = 2131558657;
	public static final int btnPrevious = 2131558847;
	public static final int button = 2131558478;
	public static final int button2 = 2131558812;
	public static final int buttonCameraBack = 2131558542;
	public static final int buttonCameraUse = 2131558545;
	public static final int buttonCancel = 2131558730;
	public static final int buttonClear = 2131558606;
	public static final int buttonCreateNewSign = 2131558987;
	public static final int buttonDone = 2131558605;
	public static final int buttonEditStamp = 2131558986;
	public static final int buttonPanel = 2131558495;
	public static final int buttonPreviewCancel = 2131558556;
	public static final int buttonPreviewDone = 2131558557;
	public static final int buttonStampPopupEdit = 2131558982;
	public static final int buttonTakePhoto = 2131558985;
	public static final int buy_item_button = 2131558943;
	public static final int cameraButtonsLayout = 2131558535;
	public static final int cameraFrame = 2131558536;
	public static final int cameraTopButtonsLayout = 2131558549;
	public static final int cancel = 2131558674;
	public static final int cancel_action = 2131558817;
	public static final int center = 2131558447;
	public static final int center_horizontal = 2131558448;
	public static final int center_vertical = 2131558449;
	public static final int chains = 2131558420;
	public static final int checkbox = 2131558511;
	public static final int chronometer = 2131558825;
	public static final int clip_horizontal = 2131558450;
	public static final int clip_vertical = 2131558451;
	/**
	 * close_help is blank, while close_purchase_screen just below is a constant. A new value for
	 * close_help in the static block reaches readers without recompiling them. A new value for
	 * close_purchase_screen reaches only callers compiled after the change.
	 */
	public static final int close_help;
	public static final int close_purchase_screen = 2131558935;
	public static final int collapseActionView = 2131558462;
	public static final int color_layer = 2131558579;
	public static final int colors_list = 2131558780;
	public static final int contentPanel = 2131558498;
	public static final int country = 2131558680;
	public static final int countryid = 2131558718;
	public static final int countrynumber = 2131558683;
	public static final int cropImage = 2131558561;
	public static final int custom = 2131558505;
	public static final int customPanel = 2131558504;
	public static final int custom_sort_text = 2131558906;
	public static final int custompages = 2131558698;
	public static final int dark = 2131558470;
	public static final int date_modified = 2131558726;
	public static final int date_sort_image = 2131558911;
	public static final int date_sort_text = 2131558910;
	public static final int decor_content_parent = 2131558518;
	public static final int default_activity_button = 2131558491;
	/**
	 * disableHome precedes disabled because 'H' (72) is below 'd' (100). The two are separate
	 * constants whose names differ only from that character on.
	 */
	public static final int disableHome = 2131558427;
	public static final int disabled = 2131558423;
	public static final int edgeDetectionView = 2131558537;
	public static final int editFaxNumber = 2131558684;
	public static final int editTextHeight = 2131558863;
	public static final int editTextNewNameFileManager = 2131558729;
	public static final int editTextNewNameMyScans = 2131558804;
	/**
	 * Another blank final, between the constants editTextNewNameMyScans and editTextSearch.
	 * editTextNewNameMyScans sorts first because 'N' (78) is below 's' (115) at the first
	 * differing character.
	 */
	public static final int editTextNewsletter;
	public static final int editTextSearch = 2131558845;
	public static final int editTextWidth = 2131558861;
	public static final int edit_query = 2131558522;
	public static final int end = 2131558452;
	public static final int end_padder = 2131558835;
	public static final int expand_activities_button = 2131558489;
	public static final int expanded_menu = 2131558510;
	public static final int faxLayout = 2131558972;
	public static final int faxTopBarLayout = 2131558658;
	public static final int faxnumber = 2131558682;
	public static final int file_list_view = 2131558758;
	public static final int file_main_layout = 2131558719;
	public static final int file_size = 2131558727;
	public static final int file_thumbnail = 2131558722;
	public static final int file_title = 2131558724;
	public static final int file_title_wrapper = 2131558723;
	public static final int files_limitation_layout = 2131558585;
	public static final int files_list = 2131558765;
	public static final int fill = 2131558453;
	public static final int fill_horizontal = 2131558454;
	public static final int fill_vertical = 2131558455;
	public static final int fm_alert_dialog_text = 2131558620;
	public static final int fm_dialog_line = 2131558623;
	public static final int fm_dialog_no = 2131558749;
	public static final int fm_dialog_yes = 2131558748;
	public static final int fm_folder_separator = 2131558757;
	public static final int folder_checkbox = 2131558756;
	public static final int folder_content_number = 2131558753;
	public static final int folder_icon_closed = 2131558755;
	public static final int folder_icon_open = 2131558754;
	public static final int folder_list = 2131558759;
	public static final int folder_main_layout = 2131558750;
	public static final int folder_title = 2131558752;
	public static final int folder_title_wrapper = 2131558751;
	public static final int folders = 2131558590;
	public static final int folders_wrapper = 2131558584;
	public static final int fragmentNavigationBars = 2131558798;
	public static final int fragmentPageSelect = 2131558796;
	public static final int fragmentPageViewer = 2131558797;
	public static final int fromtopages = 2131558699;
	public static final int front = 2131558446;
	public static final int galleryLayout = 2131558970;
	public static final int getmore = 2131558678;
	public static final int help_icon_closed = 2131558771;
	public static final int help_icon_layout = 2131558768;
	public static final int help_icon_open = 2131558769;
	public static final int help_progress = 2131558764;
	/**
	 * help_spinner, help_web_view and help_web_view_text are blank, while help_title between them
	 * has an inline literal. A switch over these names can list help_title and the help_icon_
	 * constants as cases, but must test the three blank ones with == in if/else.
	 */
	public static final int help_spinner;
	public static final int help_title = 2131558770;
	public static final int help_web_view;
	public static final int help_web_view_text;
	public static final int history = 2131558676;
	public static final int history_date = 2131558711;
	public static final int history_file = 2131558710;
	public static final int history_pages = 2131558716;
	public static final int history_recipient = 2131558717;
	public static final int history_status = 2131558715;
	public static final int historyreceiptlist = 2131558695;
	public static final int holder = 2131558703;
	public static final int home = 2131558406;
	public static final int homeAsUp = 2131558428;
	public static final int horizontalScrollView = 2131558614;
	public static final int icon = 2131558493;
	public static final int iconContact = 2131558685;
	public static final int icon_only = 2131558466;
	public static final int ifRoom = 2131558463;
	public static final int image = 2131558490;
	public static final int imageButtonTakePhoto = 2131558543;
	public static final int imageView = 2131558547;
	/**
	 * imageView1 through imageView8 sort ahead of imageViewAutofocus because digits (48 to 57)
	 * come below uppercase letters (65 to 90).
	 */
	public static final int imageView1 = 2131558968;
	public static final int imageView2 = 2131558586;
	public static final int imageView3 = 2131558971;
	public static final int imageView4 = 2131558572;
	public static final int imageView5 = 2131558574;
	public static final int imageView6 = 2131558568;
	public static final int imageView7 = 2131558570;
	public static final int imageView8 = 2131558956;
	public static final int imageViewAutofocus = 2131558552;
	public static final int imageViewCameraNormal = 2131558634;
	public static final int imageViewCameraStabilizer = 2131558636;
	public static final int imageViewCancel = 2131558597;
	public static final int imageViewCancelCamera = 2131558550;
	public static final int imageViewColorBlack = 2131558601;
	public static final int imageViewColorBlue = 2131558602;
	public static final int imageViewColorRed = 2131558603;
	public static final int imageViewColorSelection = 2131558600;
	public static final int imageViewColorWhite = 2131558604;
	public static final int imageViewDebug = 2131558558;
	public static final int imageViewDelete = 2131558981;
	public static final int imageViewEdgeDetection = 2131558551;
	public static final int imageViewFilteredImage = 2131558563;
	public static final int imageViewFiltersAutoTone = 2131558736;
	public static final int imageViewFiltersBW = 2131558742;
	public static final int imageViewFiltersBWOutline = 2131558744;
	public static final int imageViewFiltersColorOutline = 2131558738;
	public static final int imageViewFiltersGrayscale = 2131558740;
	public static final int imageViewFiltersOriginal = 2131558610;
	public static final int imageViewFlash = 2131558553;
	/**
	 * Reading imageViewMail, or any other blank final here, from code that has not yet touched
	 * ViewIds runs the whole static block once. That one run assigns all twenty-six blank fields
	 * together.
	 */
	public static final int imageViewMail;
	public static final int imageViewPageFormat = 2131558875;
	public static final int imageViewPen = 2131558598;
	public static final int imageViewPencil = 2131558599;
	public static final int imageViewPhotoPreview = 2131558539;
	public static final int imageViewPlayVideo = 2131558608;
	public static final int imageViewSignPreview = 2131558988;
	public static final int imageViewStampItem = 2131558979;
	public static final int imageViewStartScanner;
	public static final int imageViewTakePhoto = 2131558630;
	public static final int imageViewTakePhotoStabilizer = 2131558631;
	public static final int imageViewTakePhotoType = 2131558632;
	public static final int imageViewTest = 2131558548;
	public static final int imageViewToolBarItem = 2131558991;
	public static final int img = 2131558704;
	public static final int imgCloud = 2131558843;
	public static final int info = 2131558826;
	public static final int it_was_all_yellow = 2131558589;
	/**
	 * it_was_all_yellow comes before item_touch_helper_previous_elevation because '_' (95) is
	 * below 'e' (101). The name is used as it stands.
	 */
	public static final int item_touch_helper_previous_elevation = 2131558407;
	public static final int labeldate = 2131558709;
	public static final int labelfile = 2131558708;
	public static final int labelpages = 2131558713;
	public static final int labelrecipient = 2131558714;
	public static final int labelstatus = 2131558712;
	public static final int layout_root = 2131558654;
	public static final int left = 2131558441;
	public static final int light = 2131558471;
	public static final int line1 = 2131558831;
	public static final int line3 = 2131558833;
	public static final int linearLayout = 2131558984;
	public static final int linearLayout2 = 2131558846;
	public static final int linearLayoutBrightness = 2131558567;
	public static final int linearLayoutContrast = 2131558571;
	public static final int linearLayoutCustomMeasures = 2131558859;
	public static final int linearLayoutFilterOriginal = 2131558609;
	public static final int linearLayoutIntroductionTo = 2131558883;
	public static final int linearLayoutStampItemBg = 2131558978;
	public static final int linearLayoutStampsList = 2131558983;
	public static final int listLang = 2131558838;
	public static final int listMode = 2131558425;
	public static final int listView1 = 2131558707;
	public static final int list_item = 2131558492;
	public static final int llText = 2131558841;
	public static final int loading = 2131558705;
	public static final int lock_icon = 2131558947;
	public static final int lv = 2131558706;
	public static final int magnifierView = 2131558562;
	public static final int mailLayout = 2131558967;
	public static final int main = 2131558577;
	public static final int mainView = 2131558795;
	public static final int media_actions = 2131558819;
	public static final int menu_edit_settings = 2131558894;
	public static final int menu_option_help = 2131558900;
	public static final int menu_option_list_view = 2131558895;
	public static final int menu_option_list_view_image = 2131558896;
	public static final int menu_option_list_view_text = 2131558897;
	public static final int menu_option_settings = 2131558899;
	public static final int menu_option_sort = 2131558898;
	public static final int menu_option_sort_custom = 2131558905;
	public static final int menu_option_sort_date = 2131558909;
	public static final int menu_option_sort_name = 2131558652;
	public static final int meter = 2131558638;
	public static final int middle = 2131558458;
	public static final int multiply = 2131558434;
	public static final int myButtonLeft = 2131558993;
	public static final int myButtonRight = 2131558994;
	public static final int myHorizontalListView = 2131558877;
	public static final int myImageLeft = 2131558995;
	public static final int myImageRight = 2131558996;
	public static final int name_sort_image = 2131558908;
	public static final int name_sort_text = 2131558907;
	public static final int never = 2131558464;
	public static final int new_alert_view_frame = 2131558746;
	public static final int new_alert_view_inner = 2131558747;
	public static final int newsletter = 2131558806;
	public static final int noFaxSent = 2131558694;
	public static final int none = 2131558421;
	public static final int normal = 2131558424;
	public static final int numberpicker1 = 2131558701;
	public static final int numberpicker2 = 2131558702;
	public static final int ocrSearchBar = 2131558805;
	public static final int okbalance = 2131558679;
	public static final int open_in_image = 2131558889;
	public static final int open_in_text = 2131558902;
	/**
	 * overviewAnnotationsView, overviewScanOptionsView and overviewScannerView are blank, while
	 * overviewButton between them has a literal. overviewScanOptionsView sorts ahead of
	 * overviewScannerView because 'O' (79) is below 'n' (110).
	 */
	public static final int overviewAnnotationsView;
	public static final int overviewButton = 2131558854;
	public static final int overviewScanOptionsView;
	public static final int overviewScannerView;
	public static final int packed = 2131558416;
	/**
	 * pageFormatLayoutPageFormatA5 sorts ahead of pageFormatLayoutPageFormatAuto because '5' (53)
	 * is below 'u' (117). Beyond that, the nine page format names follow plain letter order.
	 */
	public static final int pageFormatLayoutPageFormatA4 = 2131558868;
	public static final int pageFormatLayoutPageFormatA5 = 2131558874;
	public static final int pageFormatLayoutPageFormatAuto = 2131558867;
	public static final int pageFormatLayoutPageFormatBusiness = 2131558873;
	public static final int pageFormatLayoutPageFormatCustom = 2131558866;
	public static final int pageFormatLayoutPageFormatLedger = 2131558871;
	public static final int pageFormatLayoutPageFormatLegal = 2131558870;
	public static final int pageFormatLayoutPageFormatLetter = 2131558869;
	public static final int pageFormatLayoutPageFormatTabloid = 2131558872;
	public static final int pageOrderer1 = 2131558593;
	public static final int pageViewer = 2131558878;
	public static final int pagenu = 2131558692;
	public static final int pager = 2131558581;
	public static final int pager_dots = 2131558580;
	public static final int pagesList1 = 2131558592;
	public static final int pagesnumber = 2131558687;
	public static final int pagesoption = 2131558696;
	public static final int parent = 2131558413;
	public static final int parentPanel = 2131558497;
	/**
	 * pass_field_1_1 follows pass_field_1 because a name that is a prefix of another sorts first.
	 * pass_fields_1 follows pass_field_4 because '_' (95) is below 's' (115).
	 */
	public static final int pass_field_1 = 2131558781;
	public static final int pass_field_1_1 = 2131558787;
	public static final int pass_field_1_2 = 2131558788;
	public static final int pass_field_1_3 = 2131558789;
	public static final int pass_field_1_4 = 2131558790;
	public static final int pass_field_2 = 2131558782;
	public static final int pass_field_3 = 2131558783;
	public static final int pass_field_4 = 2131558784;
	public static final int pass_fields_1 = 2131558778;
	public static final int pass_fields_2 = 2131558786;
	public static final int pdfRecyclerView = 2131558689;
	public static final int photoPreviewLayout = 2131558555;
	public static final int popup_EmailBtn = 2131558891;
	public static final int popup_GalleryBtn = 2131558887;
	public static final int popup_ImagesBtn = 2131558892;
	public static final int popup_OpenWithBtn = 2131558888;
	public static final int popup_Option3Btn = 2131558901;
	public static final int popup_add_layout = 2131558879;
	public static final int popup_mailBtn = 2131558886;
	public static final int popup_menu = 2131558893;
	public static final int popup_shareAs0 = 2131558903;
	public static final int popup_shareAs1 = 2131558904;
	public static final int popup_shareAsViews = 2131558890;
	public static final int popup_shareViews = 2131558885;
	public static final int printLayout = 2131558969;
	public static final int progressBar = 2131558732;
	public static final int progressBar1 = 2131558915;
	public static final int progress_circular = 2131558408;
	public static final int progress_horizontal = 2131558409;
	public static final int purchase_add_empty = 2131558940;
	public static final int purchase_item_view_header = 2131558942;
	public static final int purchase_items_list = 2131558936;
	public static final int purchase_upgrade = 2131558933;
	public static final int purchase_upgrade_add_sign = 2131558939;
	public static final int purchase_upgrade_item_view = 2131558941;
	public static final int purchase_view_delimiter_low = 2131558937;
	public static final int purchase_view_footer = 2131558938;
	public static final int purchase_view_header = 2131558934;
	public static final int radio = 2131558513;
	public static final int range = 2131558686;
	public static final int recokno = 2131558688;
	public static final int relativeLayout = 2131558595;
	/**
	 * Its number lives in the static block, not on this line, so a search for that value finds it
	 * there. Its neighbour relativeLayoutCameraUse carries its literal inline.
	 */
	public static final int relativeLayoutBottom;
	public static final int relativeLayoutCameraUse = 2131558544;
	public static final int relativeLayoutFilters = 2131558733;
	public static final int relativeLayoutStampMainLayout = 2131558976;
	public static final int rename_field = 2131558946;
	public static final int rename_screen_view = 2131558944;
	public static final int rename_views = 2131558591;
	public static final int right = 2131558442;
	public static final int rrSearch = 2131558844;
	public static final int screen = 2131558435;
	public static final int scrollIndicatorDown = 2131558503;
	public static final int scrollIndicatorUp = 2131558499;
	public static final int scrollView = 2131558500;
	/**
	 * searchView and search_view are distinct constants with different values, 2131558998 and
	 * 2131558760. Using one where the other was meant still compiles and quietly gives a different
	 * number.
	 */
	public static final int searchView = 2131558998;
	public static final int search_badge = 2131558524;
	public static final int search_bar = 2131558523;
	public static final int search_box = 2131558761;
	public static final int search_button = 2131558525;
	public static final int search_close_btn = 2131558530;
	public static final int search_container = 2131558950;
	public static final int search_date = 2131558952;
	public static final int search_edit_frame = 2131558526;
	public static final int search_folder_container = 2131558953;
	public static final int search_folder_thumb = 2131558954;
	public static final int search_folder_title = 2131558955;
	public static final int search_go_btn = 2131558532;
	public static final int search_mag_icon = 2131558527;
	public static final int search_plate = 2131558528;
	public static final int search_src_text = 2131558529;
	public static final int search_text_nothing_found = 2131558762;
	public static final int search_thumb = 2131558949;
	public static final int search_title = 2131558951;
	public static final int search_view = 2131558760;
	public static final int search_voice_btn = 2131558533;
	public static final int seekBarBrightness = 2131558569;
	public static final int seekBarContrast = 2131558573;
	public static final int select_dialog_listview = 2131558534;
	public static final int selectedimg = 2131558691;
	public static final int send = 2131558693;
	public static final int shortcut = 2131558512;
	public static final int showCustom = 2131558429;
	public static final int showHome = 2131558430;
	public static final int showTitle = 2131558431;
	public static final int spacer = 2131558496;
	/**
	 * spinnerDefaultFilter precedes spinnercountry because 'D' (68) is below 'c' (99).
	 * Case-insensitive alphabetical order would put them the other way round.
	 */
	public static final int spinnerDefaultFilter;
	public static final int spinnercountry = 2131558681;
	public static final int split_action_bar = 2131558410;
	public static final int spread = 2131558414;
	public static final int spread_inside = 2131558417;
	public static final int src_atop = 2131558436;
	public static final int src_in = 2131558437;
	public static final int src_over = 2131558438;
	public static final int stampCropView = 2131558975;
	public static final int stampCropViewLayout = 2131558974;
	public static final int standard = 2131558467;
	public static final int start = 2131558456;
	public static final int status_bar_latest_event_content = 2131558818;
	public static final int submenuarrow = 2131558514;
	public static final int submit_area = 2131558531;
	public static final int switchSounds;
	public static final int tabMode = 2131558426;
	public static final int tableLayoutFilters = 2131558735;
	public static final int tableLayoutPageFormat = 2131558865;
	/**
	 * takePhotoButton and take_photo_button differ only in case and underscores, yet hold
	 * 2131558554 and 2131558880. Java names are case-sensitive, so each spelling refers only to
	 * its own field.
	 */
	public static final int takePhotoButton = 2131558554;
	public static final int take_photo_button = 2131558880;
	public static final int takenPhotosHorizontalList1 = 2131558538;
	public static final int tap_to_add = 2131558766;
	public static final int text = 2131558834;
	public static final int text1 = 2131558411;
	public static final int text2 = 2131558832;
	public static final int textSpacerNoButtons = 2131558502;
	/**
	 * Order is by character code, not by number. textView1 comes before textView10 as its prefix,
	 * and textView10 through textView13 come before textView2 because '1' (49) is below '2' (50).
	 */
	public static final int textView = 2131558809;
	public static final int textView0 = 2131558836;
	public static final int textView1 = 2131558628;
	public static final int textView10 = 2131558637;
	public static final int textView11 = 2131558957;
	public static final int textView12 = 2131558958;
	public static final int textView13 = 2131558959;
	public static final int textView2 = 2131558629;
	public static final int textView3 = 2131558931;
	public static final int textView4 = 2131558731;
	public static final int textView5 = 2131558860;
	public static final int textView6 = 2131558700;
	public static final int textView7 = 2131558862;
	public static final int textView8 = 2131558864;
	public static final int textView9 = 2131558635;
	public static final int textViewAppName = 2131558807;
	public static final int textViewAutoTone = 2131558737;
	public static final int textViewBW = 2131558743;
	public static final int textViewBWOutline = 2131558745;
	public static final int textViewGrayscale = 2131558741;
	public static final int textViewHelpAndSupportTitle = 2131558964;
	public static final int textViewIntroductionTo = 2131558884;
	public static final int textViewMessage = 2131558913;
	public static final int textViewNumOfFilesMessage = 2131558587;
	public static final int textViewNumOfFilesPrice = 2131558588;
	public static final int textViewOriginal = 2131558611;
	/**
	 * These three blank finals share the Overview naming of the overview*View blanks above. They
	 * are assigned right after those in the static block, so each group stays together there.
	 */
	public static final int textViewOverviewAnnotations;
	public static final int textViewOverviewScanOptions;
	public static final int textViewOverviewScanner;
	public static final int textViewPageFormat = 2131558876;
	public static final int textViewProgressMessage = 2131558914;
	/**
	 * Of the four textViewSettings names, the first three are blank finals.
	 * textViewSettingsSupportButton has an inline literal, so it is the only one of the four that
	 * can be a case label.
	 */
	public static final int textViewSettingsAppVersion;
	public static final int textViewSettingsIntroductionButton;
	public static final int textViewSettingsIntroductionTitle;
	public static final int textViewSettingsSupportButton = 2131558965;
	public static final int textViewStampItem = 2131558980;
	public static final int textViewTakenPhotos = 2131558546;
	public static final int textViewTemp = 2131558633;
	public static final int textViewTitle = 2131558728;
	public static final int textViewToolBarItem = 2131558992;
	public static final int textViewWhiteColorOutline = 2131558739;
	public static final int text_error = 2131558785;
	public static final int text_navodila = 2131558779;
	public static final int text_wrapper_box = 2131558720;
	public static final int thumb_wrapper = 2131558721;
	public static final int time = 2131558824;
	public static final int title = 2131558494;
	public static final int title_template = 2131558507;
	public static final int togglebutton = 2131558690;
	public static final int top = 2131558443;
	/**
	 * topBar is blank. topNavigationBar after it is a constant, and 'B' (66) below 'N' (78) sets
	 * their order. Both uppercase letters sort before '_' (95), which puts both names ahead of the
	 * whole topbar_ run.
	 */
	public static final int topBar;
	public static final int topNavigationBar = 2131558559;
	public static final int topPanel = 2131558506;
	public static final int topbar_add = 2131558792;
	public static final int topbar_appbook = 2131558793;
	public static final int topbar_basket = 2131559004;
	public static final int topbar_cancelBtn = 2131558999;
	public static final int topbar_cancelRenameBtn = 2131559002;
	public static final int topbar_cancel_lock_btn = 2131558776;
	public static final int topbar_doneBtn = 2131559013;
	public static final int topbar_doneRenameButttn = 2131559003;
	public static final int topbar_duplicate = 2131559007;
	public static final int topbar_editBtn = 2131559011;
	public static final int topbar_editmode = 2131559005;
	public static final int topbar_fragment = 2131558997;
	public static final int topbar_lock = 2131558775;
	public static final int topbar_menuBtn = 2131559012;
	public static final int topbar_menu_wrapper = 2131559010;
	public static final int topbar_merge = 2131559008;
	public static final int topbar_rename_title = 2131558777;
	public static final int topbar_renamemode = 2131559001;
	public static final int topbar_share = 2131559006;
	public static final int topbar_title = 2131558794;
	public static final int topbar_trash = 2131559009;
	public static final int topbar_viewmode = 2131558791;
	public static final int topbar_web_back = 2131559000;
	public static final int touchView = 2131558566;
	public static final int triangle = 2131558472;
	public static final int tutorialRename = 2131558578;
	public static final int tutorialViewContrast = 2131558576;
	public static final int tutorialViewFilters = 2131558575;
	public static final int tutorialViewNewPage = 2131558799;
	/**
	 * tutorialViewPager and tutorialViewPagerIndicators are blank, while tutorialViewPagesPosition
	 * is a constant. 'r' (114) below 's' (115) puts Pager before Pages.
	 */
	public static final int tutorialViewPager;
	public static final int tutorialViewPagerIndicators;
	public static final int tutorialViewPagesPosition = 2131558800;
	public static final int txtLang = 2131558842;
	public static final int txtMessage = 2131558656;
	public static final int txtShowMatch = 2131558848;
	public static final int txtTitle = 2131558655;
	public static final int underline = 2131558473;
	public static final int underline_color_line = 2131558725;
	public static final int up = 2131558412;
	public static final int upper_field = 2131558945;
	public static final int useLogo = 2131558432;
	public static final int videoView = 2131558607;
	public static final int viewEdgesOnOff = 2131558541;
	public static final int viewFilterSelection = 2131558734;
	public static final int viewOptionSelector = 2131558540;
	public static final int viewPointer = 2131558989;
	public static final int viewSignatureWriter = 2131558596;
	public static final int viewStampSelection = 2131558977;
	public static final int viewTopBar = 2131558990;
	/**
	 * webView and webview differ only in the case of one letter and hold different values,
	 * 2131558626 and 2131558912. Code must use the exact spelling of the one it means.
	 */
	public static final int webView = 2131558626;
	public static final int webview = 2131558912;
	public static final int wide = 2131558468;
	public static final int withText = 2131558465;
	public static final int wrap = 2131558415;
	/**
	 * Every value in the table is an int literal below Integer.MAX_VALUE (2147483647), so int
	 * arithmetic on two of them overflows and wraps. For example, 2131558439 + 2131558439 =
	 * 4263116878 exceeds that limit and comes out as 4263116878 - 4294967296 = -31850418.
	 */
	public static final int wrap_content = 2131558439;

	static {
		// Runs once, when ViewIds is first initialized, and only assigns literals, so no step
		// depends on another. The assignments follow declaration order for easy matching, though
		// the language does not require that. Dropping a line leaves its field unassigned, and
		// assigning one twice is an error; Java rejects both at compile time.
		ad_banner_layout = 2131558802;
		ad_banner_remove_button = 2131558803;
		ad_banner_view = 2131558583;
		ad_stub = 2131558582;
		close_help = 2131558772;
		editTextNewsletter = 2131558811;
		help_spinner = 2131558774;
		help_web_view = 2131558763;
		help_web_view_text = 2131558773;
		imageViewMail = 2131558808;
		imageViewStartScanner = 2131558948;
		// Changing any of these three numbers takes effect for every reader on its next run.
		// Changing overviewButton, which is inlined, needs its callers rebuilt.
		overviewAnnotationsView = 2131558852;
		overviewScanOptionsView = 2131558855;
		overviewScannerView = 2131558857;
		relativeLayoutBottom = 2131558810;
		spinnerDefaultFilter = 2131558960;
		switchSounds = 2131558961;
		textViewOverviewAnnotations = 2131558853;
		textViewOverviewScanOptions = 2131558856;
		textViewOverviewScanner = 2131558858;
		textViewSettingsAppVersion = 2131558966;
		textViewSettingsIntroductionButton = 2131558963;
		textViewSettingsIntroductionTitle = 2131558962;
		// topBar's value 2131558564 is read live. topNavigationBar's 2131558559 is copied into
		// callers at their compile time, so a caller that compares the two mixes a fixed copy with
		// a live field.
		topBar = 2131558564;
		tutorialViewPager = 2131558850;
		// Last of the twenty-six assignments. A new blank final added above needs its own line in
		// this block, while a new field with an inline literal needs none.
		tutorialViewPagerIndicators = 2131558851;
	}
}
