/*
 * Holds int ids for string resources as public static final fields, so other code can name a
 * string by field instead of by raw number. Most fields are initialized inline, which makes them
 * compile-time constants that javac copies into every class that reads them. The rest are blank
 * finals that get their values only when the static block at the end runs, during class
 * initialization. Callers read both kinds the same way; the difference shows only in constant-only
 * places such as switch case labels, and in when the value is fixed. The class declares no methods
 * and every field is final, so there is no shared mutable state and no call order to keep.
 */
package si.evlarix.res;

// String resource ids.
public final class StringResources 
{
	/**
	 * Inline initialization with a literal makes this a compile-time constant. A class that reads
	 * StringResources.Add gets 2131165256 written into its own bytecode, so changing the value
	 * here takes effect there only after that class is recompiled.
	 */
	public static final int Add = 2131165256;
	/**
	 * Blank final with no value here; the static block assigns it 2131165258. It is not a constant
	 * expression, so reading it initializes this class and fetches the value at run time. It also
	 * cannot appear as a switch case label or as an annotation value.
	 */
	public static final int Add_page;
	public static final int Adjust = 2131165259;
	public static final int Adjust_contrast_and_brightness_ = 2131165260;
	public static final int After_purchase_you_can_send_10_fax_pages = 2131165262;
	public static final int After_purchase_you_can_send_1_fax_page = 2131165263;
	/**
	 * Ids do not follow declaration order. Agree holds 2131165908, yet it sits between
	 * After_purchase_you_can_send_1_fax_page at 2131165263 and All_Pages at 2131165266. No id can
	 * be worked out from its neighbours, so each must be copied exactly.
	 */
	public static final int Agree = 2131165908;
	/**
	 * All and All_Pages are separate fields with separate ids, 2131165265 from the static block
	 * and 2131165266 inline. Renaming or changing one leaves the other as it is.
	 */
	public static final int All;
	public static final int All_Pages = 2131165266;
	public static final int Annotate;
	public static final int Are_you_sure_you_want_to_delete_stamp_signature_;
	public static final int Attaching_file__d_of__d = 2131165270;
	public static final int Attaching_files_to_Email___ = 2131165271;
	public static final int Attaching_image__d_of__d = 2131165272;
	public static final int Attaching_images_to_Email___ = 2131165273;
	public static final int Auto = 2131165276;
	/**
	 * Auto and Auto_ differ only by a trailing underscore, yet they hold different ids, 2131165276
	 * and 2131165821. The same holds for pairs such as Email/Email_, Size/Size_ and
	 * Opacity/Opacity_, so every reference must use the exact spelling.
	 */
	public static final int Auto_ = 2131165821;
	public static final int Auto_tone;
	public static final int BAndW;
	/**
	 * BAndW gets 2131165279 and BAndWOutline gets 2131165909, both from the static block. An
	 * Outline variant's id is far from its base name's, as with Color at 2131165301 and
	 * ColorOutline at 2131165913.
	 */
	public static final int BAndWOutline;
	public static final int Back = 2131165280;
	public static final int Balance = 2131165281;
	public static final int Balance_OK_for_1_page = 2131165282;
	/**
	 * The static block sets this to 2131165283, the id right after Balance_OK_for_1_page's
	 * 2131165282. Only the inline one of the two can serve as a case label.
	 */
	public static final int Balance_OK_for__d_pages;
	public static final int Blur;
	public static final int Borders = 2131165285;
	public static final int Brightness = 2131165286;
	public static final int Business_Card = 2131165288;
	public static final int CameraNormal = 2131165910;
	public static final int CameraStabilizer = 2131165911;
	/**
	 * Declared without a value, so the compiler requires exactly one assignment to it in the
	 * static block. Deleting that assignment, or adding a second one, fails compilation rather
	 * than leaving 0 or a changed id.
	 */
	public static final int Cancel;
	public static final int Checking_balance;
	public static final int Clear = 2131165295;
	public static final int Close_tutorial = 2131165297;
	public static final int Cloud_access = 2131165299;
	public static final int Color;
	public static final int ColorOutline;
	public static final int ConnectingtoServer;
	public static final int Contrast = 2131165309;
	public static final int Country = 2131165314;
	public static final int Create_New = 2131165320;
	public static final int Create_Password = 2131165321;
	public static final int CreatedWith = 2131165914;
	public static final int CreatedWithMyScansDocScanner;
	public static final int Crop;
	public static final int Custom = 2131165330;
	public static final int Date = 2131165333;
	public static final int Decrypting_file = 2131165334;
	public static final int Decryption_failed__Make_sure_you_enter_the_correct_password_and_try_again_ = 2131165335;
	public static final int Delete;
	public static final int Delete_current_page_ = 2131165340;
	public static final int Delete_stamp_signature_ = 2131165342;
	public static final int Detecting_edges = 2131165343;
	public static final int Disagree = 2131165916;
	public static final int Discard_Changes = 2131165345;
	public static final int Document_language = 2131165347;
	public static final int Documents = 2131165348;
	public static final int Done;
	public static final int Download;
	public static final int DownloadFreeOnAppStoreOrGooglePlay;
	public static final int ERROR;
	public static final int Edit;
	public static final int Edit_Stamp = 2131165358;
	public static final int Email = 2131165359;
	public static final int Email_ = 2131165899;
	public static final int Enable_iCloud = 2131165362;
	public static final int Encrypting_files___ = 2131165364;
	public static final int Eraser;
	public static final int Error = 2131165368;
	public static final int Exporting_x_Pages;
	public static final int Failed;
	public static final int Fax_Number = 2131165376;
	public static final int Fax_Options = 2131165377;
	public static final int Fax_failed = 2131165378;
	public static final int Fax_sent = 2131165379;
	public static final int Filter;
	public static final int Filtering_image = 2131165384;
	public static final int Find_in_document = 2131165386;
	public static final int FolderLockUnlockMSG = 2131165918;
	public static final int Get_more;
	public static final int Gray = 2131165393;
	public static final int Grayscale;
	public static final int Height = 2131165396;
	public static final int High = 2131165400;
	public static final int History = 2131165401;
	/**
	 * Spelled differently from Hold_still_to_take_a_picture on the next line and carrying its own
	 * id: 2131165919, set in the static block, against 2131165402. The two fields are not
	 * interchangeable.
	 */
	public static final int HoldStillToTakePicture;
	public static final int Hold_still_to_take_a_picture = 2131165402;
	public static final int Image_capture_failed__Please_try_again_ = 2131165406;
	public static final int Import_PDF = 2131165409;
	public static final int Info = 2131165414;
	public static final int Insufficient_balance_for_1_page = 2131165415;
	public static final int Insufficient_balance_for__d_pages;
	public static final int Intensity;
	public static final int Intensity_ = 2131165902;
	public static final int Invalid_Rectangle = 2131165419;
	public static final int Join = 2131165421;
	public static final int Last_updated____ = 2131165427;
	public static final int Later = 2131165428;
	public static final int Ledger = 2131165430;
	public static final int Legal = 2131165431;
	public static final int Letter = 2131165432;
	public static final int Library = 2131165433;
	public static final int Lighten = 2131165434;
	public static final int Low = 2131165442;
	public static final int Medium = 2131165444;
	public static final int Move_closer = 2131165453;
	public static final int Moving_stamps_and_signatures = 2131165455;
	public static final int Newsletter = 2131165464;
	public static final int Next = 2131165465;
	public static final int No = 2131165466;
	public static final int No_faxes_sent = 2131165468;
	public static final int Normal = 2131165469;
	public static final int OCR_LANG = 2131165472;
	public static final int OCR_in_progress = 2131165473;
	public static final int OK = 2131165474;
	public static final int Off = 2131165475;
	public static final int On = 2131165477;
	public static final int One_fax_page = 2131165478;
	public static final int Opacity;
	public static final int Opacity_ = 2131165903;
	public static final int Options;
	public static final int Original;
	public static final int Page;
	public static final int Page_Range = 2131165487;
	public static final int Pages;
	public static final int Pen;
	public static final int Pending;
	public static final int Photo_Library = 2131165497;
	public static final int Please_enable_notifications_for____in_settings_app_ = 2131165499;
	public static final int Please_enter_a_fax_number;
	public static final int Preparing_to_attach_files_to_Email___ = 2131165503;
	public static final int Preparing_to_attach_images_to_Email___ = 2131165504;
	public static final int Preparing_to_save_images_to_Photo_Library___ = 2131165505;
	/**
	 * The PageFormat_ group mixes both kinds of field. The nine format names, Auto through Custom,
	 * are blank finals set in the static block. Width, Height and mm are compile-time constants,
	 * so only those three can be used as switch case labels.
	 */
	public static final int PageFormat_Auto;
	public static final int PageFormat_A4;
	public static final int PageFormat_A5;
	public static final int PageFormat_Letter;
	public static final int PageFormat_Legal;
	public static final int PageFormat_Tabloid;
	public static final int PageFormat_Ledger;
	public static final int PageFormat_BusinessCard;
	public static final int PageFormat_Custom;
	/**
	 * Width's id, 2131165931, is higher than Height's, 2131165926, even though Width is declared
	 * first. Ids here follow no order of declaration.
	 */
	public static final int PageFormat_Width = 2131165931;
	public static final int PageFormat_Height = 2131165926;
	public static final int PageFormat_mm = 2131165932;
	/**
	 * UPGRADE____ with four trailing underscores is a different field from UPGRADE___ with three,
	 * holding 2131165941 and 2131165623. Count the underscores when referencing either one.
	 */
	public static final int UPGRADE____ = 2131165941;
	public static final int Print_options = 2131165957;
	public static final int Printer = 2131165958;
	public static final int Range = 2131165511;
	public static final int Re_Enter_Password = 2131165513;
	public static final int Recharge = 2131165518;
	public static final int Recipient = 2131165519;
	public static final int Remove_Ads = 2131165933;
	public static final int Remove_watermark = 2131165524;
	public static final int Remove_watermark_ = 2131165839;
	/**
	 * Remove_watermark, Remove_watermark_ and Remove_watermark___Unlock_annotate are three
	 * separate fields, with ids 2131165524, 2131165839 and 2131165525.
	 */
	public static final int Remove_watermark___Unlock_annotate = 2131165525;
	public static final int Required = 2131165529;
	public static final int Restore_purchase = 2131165531;
	public static final int Rotate;
	public static final int SPECIAL_OFFER = 2131165533;
	public static final int Save_Changes = 2131165536;
	public static final int Saving_image = 2131165538;
	public static final int Saving_image__d_of__d = 2131165539;
	public static final int Saving_images_to_Photo_Library___ = 2131165540;
	public static final int Saving_page__d_of__d = 2131165541;
	public static final int Scan = 2131165542;
	public static final int Search;
	public static final int Search_for_file = 2131165550;
	public static final int Select_Stamp_or_Signature = 2131165553;
	public static final int Select_a_printer = 2131165959;
	public static final int Select_a_tool = 2131165556;
	public static final int Select_a_tool_ = 2131165904;
	public static final int Select_one_of_6_available_filters_ = 2131165557;
	/**
	 * Send gets 2131165840 from the static block, one above Remove_watermark_ at 2131165839.
	 * Send__1_page_ holds 2131165560 and Send___d_pages_ holds 2131165561. Similar names do not
	 * mean nearby ids.
	 */
	public static final int Send;
	public static final int Send__1_page_ = 2131165560;
	public static final int Send___d_pages_;
	public static final int Send_by_Fax = 2131165960;
	public static final int Sending_Fax___;
	public static final int Sent;
	public static final int Share;
	public static final int Sign;
	public static final int Size;
	public static final int Size_ = 2131165901;
	public static final int Skip = 2131165580;
	public static final int Stabilizer = 2131165583;
	public static final int Stamp = 2131165584;
	public static final int Stamps_And_Signatures;
	public static final int Status = 2131165587;
	public static final int Tabloid = 2131165598;
	public static final int Take_photo;
	public static final int Ten_fax_pages = 2131165603;
	public static final int Thank_you_for_upgrading = 2131165605;
	public static final int There_was_a_problem_with_fax_sending__Check_your_internet_connection_and_try_again_;
	public static final int This_may_take_a_long_time_;
	public static final int TransferDescription = 2131165616;
	public static final int Transfer_Documents = 2131165617;
	public static final int UPGRADE___ = 2131165623;
	/**
	 * A blank final like its neighbours set in the static block. Code that has to branch on this
	 * id must compare it with if statements, because Java allows only constant expressions as case
	 * labels.
	 */
	public static final int Unable_to_download____language_file;
	public static final int Unlock_annotate = 2131165627;
	public static final int Unlock_annotate_ = 2131165843;
	public static final int Unlock_annotate_for___ = 2131165628;
	public static final int Unsupported_country_code = 2131165629;
	public static final int Use = 2131165636;
	public static final int Use_iCloud = 2131165638;
	public static final int Untitled = 2131165630;
	public static final int Width = 2131165646;
	public static final int Yes;
	public static final int You_can_change_the_default_filter_in_application_settings__ = 2131165653;
	public static final int You_will_receive_a_notification_with_delivery_status_of_your_fax_;
	public static final int Your_balance;
	/**
	 * The leading underscore is what makes this a legal Java identifier, since an identifier
	 * cannot begin with a digit. Dropping it to give 12_months would not compile.
	 */
	public static final int _12_months = 2131165658;
	public static final int _1_month = 2131165659;
	public static final int _1_month_FREE_trial = 2131165942;
	public static final int _ADD_PAGE_HINT_ = 2131165660;
	public static final int _CAMERA_POSITION_ = 2131165662;
	public static final int _DLG_ANNOTATE_ = 2131165672;
	public static final int _DLG_ANNOTATE_DISCARD_ = 2131165673;
	public static final int _DLG_ANNOTATE_DISCARD__ = 2131165905;
	public static final int _DLG_ANNOTATE_UNLOCKED_ = 2131165674;
	public static final int _DLG_ANNOTATE__ = 2131165845;
	public static final int _DLG_ICLOUD_ = 2131165684;
	public static final int _DLG_NEWSLETTER_ = 2131165687;
	public static final int _DLG_NO_MAIL_ = 2131165689;
	/**
	 * The _DLG_ group has several names that differ only in trailing underscores. For example,
	 * _DLG_OCR1_ holds 2131165691 and _DLG_OCR1__ holds 2131165943, and each is a distinct id.
	 */
	public static final int _DLG_OCR1_ = 2131165691;
	public static final int _DLG_OCR1__ = 2131165943;
	public static final int _DLG_OCR2_ = 2131165692;
	public static final int _DLG_OCR2__ = 2131165906;
	public static final int _DLG_OCR_ = 2131165693;
	public static final int _DLG_TAKE_PHOTO_ = 2131165701;
	public static final int _DLG_WATERMARK_ = 2131165706;
	public static final int _DLG_WATERMARK_REMOVED_ = 2131165707;
	public static final int _DLG_WATERMARK__ = 2131165846;
	public static final int _PAGES_HINT_ = 2131165715;
	public static final int _SCANNER_PURCHASE_WARNING_ = 2131165721;
	public static final int _TUTORIAL_ANNOTATE_MAIN_TITLE_ = 2131165726;
	/**
	 * In these values the annotate tutorial ids run consecutively: TEXT_1_ through TEXT_6_ are
	 * 2131165727 to 2131165732, and TITLE_1_ through TITLE_6_ follow at 2131165733 to 2131165738.
	 * Nothing in the class computes an id from such a run.
	 */
	public static final int _TUTORIAL_ANNOTATE_TEXT_1_ = 2131165727;
	public static final int _TUTORIAL_ANNOTATE_TEXT_2_ = 2131165728;
	public static final int _TUTORIAL_ANNOTATE_TEXT_3_ = 2131165729;
	public static final int _TUTORIAL_ANNOTATE_TEXT_4_ = 2131165730;
	public static final int _TUTORIAL_ANNOTATE_TEXT_5_ = 2131165731;
	public static final int _TUTORIAL_ANNOTATE_TEXT_6_ = 2131165732;
	public static final int _TUTORIAL_ANNOTATE_TITLE_1_ = 2131165733;
	public static final int _TUTORIAL_ANNOTATE_TITLE_2_ = 2131165734;
	public static final int _TUTORIAL_ANNOTATE_TITLE_3_ = 2131165735;
	public static final int _TUTORIAL_ANNOTATE_TITLE_4_ = 2131165736;
	public static final int _TUTORIAL_ANNOTATE_TITLE_5_ = 2131165737;
	public static final int _TUTORIAL_ANNOTATE_TITLE_6_ = 2131165738;
	public static final int _TUTORIAL_DOC_MAIN_TITLE_ = 2131165739;
	public static final int _TUTORIAL_DOC_TEXT_1_ = 2131165740;
	public static final int _TUTORIAL_DOC_TEXT_2_ = 2131165741;
	public static final int _TUTORIAL_DOC_TEXT_3_ = 2131165742;
	public static final int _TUTORIAL_DOC_TEXT_4_ = 2131165743;
	public static final int _TUTORIAL_DOC_TEXT_5_ = 2131165744;
	public static final int _TUTORIAL_DOC_TEXT_6_ = 2131165745;
	/**
	 * Holds 2131165746, placed between _TUTORIAL_DOC_TEXT_6_ at 2131165745 and
	 * _TUTORIAL_DOC_TITLE_1_ at 2131165747. As a result, the DOC titles do not directly follow the
	 * last numbered text.
	 */
	public static final int _TUTORIAL_DOC_TEXT_6_FREE_ = 2131165746;
	public static final int _TUTORIAL_DOC_TITLE_1_ = 2131165747;
	public static final int _TUTORIAL_DOC_TITLE_2_ = 2131165748;
	public static final int _TUTORIAL_DOC_TITLE_3_ = 2131165749;
	public static final int _TUTORIAL_DOC_TITLE_4_ = 2131165750;
	public static final int _TUTORIAL_DOC_TITLE_5_ = 2131165751;
	public static final int _TUTORIAL_DOC_TITLE_6_ = 2131165752;
	public static final int _TUTORIAL_FM_MAIN_TITLE_ = 2131165753;
	public static final int _TUTORIAL_FM_TEXT_1_ = 2131165754;
	public static final int _TUTORIAL_FM_TEXT_2_ = 2131165755;
	public static final int _TUTORIAL_FM_TEXT_3_ = 2131165756;
	public static final int _TUTORIAL_FM_TEXT_4_ = 2131165757;
	public static final int _TUTORIAL_FM_TEXT_5_ = 2131165758;
	public static final int _TUTORIAL_FM_TEXT_6_ = 2131165759;
	public static final int _TUTORIAL_FM_TITLE_1_ = 2131165760;
	public static final int _TUTORIAL_FM_TITLE_2_ = 2131165761;
	public static final int _TUTORIAL_FM_TITLE_3_ = 2131165762;
	public static final int _TUTORIAL_FM_TITLE_4_ = 2131165763;
	public static final int _TUTORIAL_FM_TITLE_5_ = 2131165764;
	public static final int _TUTORIAL_FM_TITLE_6_ = 2131165765;
	public static final int _TUTORIAL_NO_INTERNET_ = 2131165766;
	public static final int _TUTORIAL_QUICK_MAIN_TITLE_ = 2131165767;
	public static final int _TUTORIAL_QUICK_TEXT_1_ = 2131165768;
	public static final int _TUTORIAL_QUICK_TEXT_2_ = 2131165769;
	public static final int _TUTORIAL_QUICK_TEXT_3_ = 2131165770;
	public static final int _TUTORIAL_QUICK_TITLE_1_ = 2131165771;
	public static final int _TUTORIAL_QUICK_TITLE_2_ = 2131165772;
	public static final int _TUTORIAL_QUICK_TITLE_3_ = 2131165773;
	public static final int _cloud_description_ = 2131165777;
	/**
	 * The abc_ fields here start at 2131165184, the lowest id in the class, and run up to
	 * 2131165202. Like the other inline fields, they are compile-time constants copied into the
	 * classes that use them.
	 */
	public static final int abc_action_bar_home_description = 2131165184;
	public static final int abc_action_bar_home_description_format = 2131165185;
	public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
	public static final int abc_action_bar_up_description = 2131165187;
	public static final int abc_action_menu_overflow_description = 2131165188;
	public static final int abc_action_mode_done = 2131165189;
	public static final int abc_activity_chooser_view_see_all = 2131165190;
	public static final int abc_activitychooserview_choose_application = 2131165191;
	public static final int abc_capital_off = 2131165192;
	public static final int abc_capital_on = 2131165193;
	/**
	 * The abc_font_family_ fields hold 2131165961 through 2131165972, well away from the other
	 * abc_ ids at 2131165184 to 2131165202.
	 */
	public static final int abc_font_family_body_1_material = 2131165961;
	public static final int abc_font_family_body_2_material = 2131165962;
	public static final int abc_font_family_button_material = 2131165963;
	public static final int abc_font_family_caption_material = 2131165964;
	public static final int abc_font_family_display_1_material = 2131165965;
	public static final int abc_font_family_display_2_material = 2131165966;
	public static final int abc_font_family_display_3_material = 2131165967;
	public static final int abc_font_family_display_4_material = 2131165968;
	public static final int abc_font_family_headline_material = 2131165969;
	public static final int abc_font_family_menu_material = 2131165970;
	public static final int abc_font_family_subhead_material = 2131165971;
	public static final int abc_font_family_title_material = 2131165972;
	public static final int abc_search_hint = 2131165194;
	public static final int abc_searchview_description_clear = 2131165195;
	public static final int abc_searchview_description_query = 2131165196;
	public static final int abc_searchview_description_search = 2131165197;
	public static final int abc_searchview_description_submit = 2131165198;
	public static final int abc_searchview_description_voice = 2131165199;
	public static final int abc_shareactionprovider_share_with = 2131165200;
	public static final int abc_shareactionprovider_share_with_application = 2131165201;
	public static final int abc_toolbar_collapse_description = 2131165202;
	public static final int advancedFiltersForProfessionalScans = 2131165847;
	public static final int annotateDocumentsScr = 2131165779;
	public static final int annotateDocumentsScrMessage = 2131165780;
	public static final int annotateSignAndStampYourDocuments = 2131165848;
	/**
	 * One of seven lower-case blank finals, all set in the static block: app_name,
	 * cameraNotAvailable, error_loading_this_file, gallery, processing_image,
	 * saving_images_to_gallery and saving_pages. This one gets 2131165947.
	 */
	public static final int app_name;
	public static final int appNotLicensedTryWithInternet = 2131165946;
	public static final int appbook_helpUsImprove = 2131165849;
	public static final int appbook_improve_desc = 2131165850;
	public static final int appbook_improve_email = 2131165851;
	public static final int appbook_improve_noThanks = 2131165852;
	public static final int appbook_later = 2131165853;
	public static final int appbook_msg = 2131165854;
	public static final int appbook_noThanks = 2131165855;
	public static final int appbook_send = 2131165856;
	public static final int appbook_title = 2131165857;
	/**
	 * Declared among the lower-case appbook_ fields rather than with the upper-case names. Where a
	 * field sits in the class has no effect on its value.
	 */
	public static final int APP_OF_THE_DAY = 2131165818;
	public static final int cameraNotAvailable;
	public static final int celebratingMillionDL = 2131165860;
	public static final int checkingLicense = 2131165948;
	public static final int cloudColaborationMessage = 2131165781;
	public static final int cloudColaborationTitle = 2131165782;
	public static final int cloudRenewMessage = 2131165783;
	public static final int cloudRenewTitle = 2131165784;
	public static final int cloudSummaryMessage = 2131165785;
	public static final int cloudSummaryTitle = 2131165786;
	public static final int cloudSynchronizationMessage = 2131165787;
	public static final int cloudSynchronizationTitle = 2131165788;
	public static final int cloudWebMessage = 2131165789;
	public static final int cloudWebTitle = 2131165790;
	public static final int error_loading_this_file;
	public static final int exportScr = 2131165793;
	public static final int exportScrMessage = 2131165794;
	public static final int exportScrMessage_ = 2131165862;
	public static final int fileLimitDialogMessage = 2131165863;
	public static final int for_unlimited_time = 2131165795;
	public static final int gallery;
	public static final int getStarted = 2131165865;
	public static final int howAboutARatingThen = 2131165866;
	public static final int licenseCantBeChecked = 2131165949;
	public static final int likeThisApp = 2131165867;
	public static final int loadingAd = 2131165869;
	public static final int loadingVideoAd = 2131165870;
	public static final int month = 2131165799;
	public static final int noThanks = 2131165872;
	public static final int notReally = 2131165873;
	public static final int notificationDiscountMessage = 2131165950;
	public static final int numCO = 2131165984;
	public static final int numCO1 = 2131165985;
	public static final int of = 2131165800;
	public static final int offerIsAvailable = 2131165801;
	public static final int okSure = 2131165875;
	public static final int orWatchAdForExport = 2131165876;
	public static final int orWatchVideoAdForExport = 2131165877;
	public static final int pleaseWait = 2131165878;
	public static final int pressAgain = 2131165879;
	public static final int print = 2131165880;
	/**
	 * At 2131165986 this is the largest id in the class, so the ids span 2131165184 to 2131165986.
	 */
	public static final int previusly_used = 2131165986;
	public static final int processing_image;
	public static final int promotionUnlockText = 2131165882;
	public static final int purchase_now = 2131165804;
	public static final int saving_images_to_gallery;
	public static final int saving_pages;
	public static final int scanAnything = 2131165888;
	public static final int search_menu_title = 2131165251;
	public static final int secureScr = 2131165806;
	public static final int secureScrMessage = 2131165889;
	public static final int secureScrMessageIOS = 2131165807;
	public static final int signDocumentsScr = 2131165890;
	public static final int signDocumentsScrMessage = 2131165808;
	public static final int status_bar_notification_info_overflow = 2131165252;
	public static final int title_activity_camera = 2131165951;
	public static final int title_activity_cropper = 2131165952;
	public static final int to = 2131165809;
	public static final int unlimitedFilesScr = 2131165891;
	public static final int unlimitedFilesScrMessage = 2131165892;
	public static final int unlock_all_features = 2131165812;
	public static final int upgradeToProScr = 2131165813;
	public static final int upgradeToProScrMessage = 2131165814;
	public static final int upgradeToProScrMessage_ = 2131165907;
	public static final int watchAd = 2131165894;
	public static final int watchVideoAd = 2131165895;
	public static final int wouldYouMindGivingUsSomeFeedback = 2131165898;
	/**
	 * The last declared field. Because every field is final, each keeps the one value it is given,
	 * either here inline or in the static block below.
	 */
	public static final int year = 2131165817;

	// These ids are set at class initialization instead of as compile-time constants.
	static {
		// The block runs once, when the class is first initialized, for example on the first read
		// of any field assigned here. Reading a compile-time constant such as Add does not trigger
		// it, because that value was already copied into the reader.
		Add_page = 2131165258;
		All = 2131165265;
		Annotate = 2131165268;
		Are_you_sure_you_want_to_delete_stamp_signature_ = 2131165269;
		Auto_tone = 2131165277;
		BAndW = 2131165279;
		BAndWOutline = 2131165909;
		Balance_OK_for__d_pages = 2131165283;
		Blur = 2131165284;
		Cancel = 2131165292;
		Checking_balance = 2131165294;
		Color = 2131165301;
		ColorOutline = 2131165913;
		ConnectingtoServer = 2131165954;
		CreatedWithMyScansDocScanner = 2131165915;
		Crop = 2131165327;
		Delete = 2131165338;
		Done = 2131165349;
		Download = 2131165350;
		DownloadFreeOnAppStoreOrGooglePlay = 2131165917;
		ERROR = 2131165955;
		Edit = 2131165357;
		Eraser = 2131165367;
		Exporting_x_Pages = 2131165956;
		Failed = 2131165375;
		Filter = 2131165383;
		Get_more = 2131165392;
		Grayscale = 2131165394;
		HoldStillToTakePicture = 2131165919;
		Insufficient_balance_for__d_pages = 2131165416;
		Intensity = 2131165417;
		Opacity = 2131165479;
		Options = 2131165482;
		Original = 2131165483;
		Page = 2131165486;
		// Each statement assigns an independent literal, so their order in this block changes no
		// result. Setting PageFormat_A4 before PageFormat_Auto, unlike the declaration order, is
		// therefore harmless.
		PageFormat_A4 = 2131165921;
		PageFormat_A5 = 2131165922;
		PageFormat_Auto = 2131165923;
		PageFormat_BusinessCard = 2131165924;
		PageFormat_Custom = 2131165925;
		PageFormat_Ledger = 2131165927;
		PageFormat_Legal = 2131165928;
		PageFormat_Letter = 2131165929;
		PageFormat_Tabloid = 2131165930;
		Pages = 2131165488;
		Pen = 2131165495;
		Pending = 2131165496;
		Please_enter_a_fax_number = 2131165500;
		Rotate = 2131165532;
		Search = 2131165546;
		Send = 2131165840;
		Send___d_pages_ = 2131165561;
		Sending_Fax___ = 2131165564;
		Sent = 2131165565;
		Share = 2131165568;
		Sign = 2131165575;
		Size = 2131165579;
		Stamps_And_Signatures = 2131165585;
		Take_photo = 2131165600;
		There_was_a_problem_with_fax_sending__Check_your_internet_connection_and_try_again_ = 2131165606;
		This_may_take_a_long_time_ = 2131165608;
		Unable_to_download____language_file = 2131165624;
		Yes = 2131165651;
		You_will_receive_a_notification_with_delivery_status_of_your_fax_ = 2131165655;
		Your_balance = 2131165656;
		// Any blank final added to the declarations must get its single assignment in this block
		// as well. Otherwise compilation fails because the field might not have been initialized.
		app_name = 2131165947;
		cameraNotAvailable = 2131165859;
		error_loading_this_file = 2131165861;
		gallery = 2131165864;
		processing_image = 2131165881;
		saving_images_to_gallery = 2131165886;
		// The last assignment in the block. Once it completes, every blank final above holds its
		// id and class initialization is finished.
		saving_pages = 2131165887;
	}
}
