/*
 * Gives each of a long list of names a fixed int value through public static final fields of a
 * final class that declares no methods, so callers name a field to obtain its id. No state changes
 * after class initialization, because each field is assigned once and never again. Most fields get
 * their value in their declaration, which makes them compile-time constants that javac copies into
 * the classes that use them. The rest are blank finals set in static blocks, which run once, in
 * textual order, when the class is first initialized, and callers read those values at run time.
 * Names and values are kept in separate orders, so the position of a field says nothing about its
 * value.
 */
package si.evlarix.filemanager;

/**
 * String resource ids of the app.
 */
public final class StringResourceIds {

	/**
	 * Every literal in the class starts with 0x7f07 and ends in four hex digits, so each value
	 * lies between 0x7f070000 and 0x7f07ffff, is positive, and fits in an int with no overflow.
	 * Worked example: 0x7f070000 is 2130706432 + 458752 = 2131165184, so this field's 0x7f070043
	 * is 2131165184 + 67 = 2131165251, the form it takes when printed in decimal.
	 */
	public static final int search_menu_title = 0x7f070043;

	/**
	 * These two fields come first. From the next field on, names largely follow character-code
	 * order: names with uppercase initials, then names starting with an underscore, then lowercase
	 * ones. Values do not follow that order. Account_erstellen below holds 0x7f07027b, yet it sits
	 * between fields holding 0x7f070047 and 0x7f070048, so never infer a value from a field's
	 * neighbours.
	 */
	public static final int status_bar_notification_info_overflow = 0x7f070044;

	/**
	 * Because this declaration uses a constant expression, the field is a constant variable. A
	 * reference to it from another class is compiled to the literal itself and does not cause this
	 * class to be initialized. Changing the value here reaches other classes only when they are
	 * recompiled.
	 */
	public static final int Account_already_exists__Please_sign_in = 0x7f070047;

	public static final int Account_erstellen = 0x7f07027b;

	public static final int Add = 0x7f070048;

	public static final int Add_new_member = 0x7f070049;

	public static final int Advanced_folders_bar = 0x7f07004d;

	public static final int Albums = 0x7f070050;

	public static final int All_folders = 0x7f070053;

	public static final int All_folders_are_locked = 0x7f07027c;

	public static final int Audio = 0x7f07005a;

	public static final int Authenticate_for____login = 0x7f07005b;

	public static final int Available = 0x7f07005e;

	public static final int Back = 0x7f070060;

	public static final int Browser = 0x7f070067;

	public static final int Can_create_download_links = 0x7f070069;

	public static final int Can_manage_share = 0x7f07006a;

	public static final int Can_modify = 0x7f07006b;

	/**
	 * Cancel is a blank final given its value in the static block below rather than in its
	 * declaration, so it is not a constant variable. It cannot be a switch case label or an
	 * annotation element value, and reading it from another class triggers initialization of this
	 * class. Its value is read at run time, so other classes see a new value without being
	 * recompiled.
	 */
	public static final int Cancel;
	static {
		// The compiler requires each blank static final to be definitely assigned exactly once by
		// the end of the static initializers. Removing this line, or assigning Cancel a second
		// time in another block, makes the class fail to compile.
		Cancel = 0x7f07006c;
	}

	/**
	 * CannotOpenTheFile (0x7f0702d8), _DLG_CANT_OPEN_FILE_ (0x7f0701eb) and Unable_to_read_file
	 * (0x7f0701ba) are three separate fields. Choosing one over another changes which entry a
	 * caller gets, even where the names read alike.
	 */
	public static final int CannotOpenTheFile = 0x7f0702d8;

	public static final int Change_password = 0x7f07006d;

	public static final int Clear_password;
	static {
		Clear_password = 0x7f07027e;
	}

	public static final int Close = 0x7f070070;

	public static final int Cloud = 0x7f070072;

	public static final int Cloud_subscription_expired__please_extend = 0x7f070074;

	public static final int Compress = 0x7f070076;

	/**
	 * Trailing underscores belong to the identifier, so Compress____ and Compress above are
	 * separate fields with separate values, 0x7f070077 and 0x7f070076. The same holds for
	 * Delete____ and Delete, Duplicate____ and Duplicate, and Merge____ and Merge.
	 */
	public static final int Compress____ = 0x7f070077;

	public static final int Compressing = 0x7f070078;

	public static final int Confirm = 0x7f070079;

	public static final int Connecting_to_server___ = 0x7f07007a;

	public static final int Connection_tutorials = 0x7f07007b;

	public static final int Continue_using_iCloud = 0x7f07007c;

	public static final int Copied_to_clipboard = 0x7f07007e;

	public static final int Copy = 0x7f07007f;

	public static final int Copy_text = 0x7f070080;

	public static final int Copy_to_Clipboard = 0x7f070081;

	public static final int Create_ = 0x7f070083;

	public static final int Create_Document = 0x7f070084;

	public static final int Create_Download_link = 0x7f070085;

	public static final int Create_File = 0x7f070086;

	public static final int Create_Folder = 0x7f070087;

	/**
	 * Create_Folder_ holds 0x7f07027f while Create_Folder holds 0x7f070087. A single trailing
	 * underscore selects a different id, so copy names exactly.
	 */
	public static final int Create_Folder_ = 0x7f07027f;

	public static final int Create_Receive_link = 0x7f07008a;

	public static final int Create_account = 0x7f07008b;

	public static final int Created = 0x7f07008c;

	public static final int Created_with = 0x7f07008d;

	public static final int Creating_archive = 0x7f07008e;

	public static final int Current_folder = 0x7f070090;

	public static final int Current_folder_and_its_subfolders = 0x7f070091;

	public static final int Custom = 0x7f070092;

	public static final int Cut = 0x7f070093;

	public static final int DOWN = 0x7f070094;

	public static final int Date = 0x7f070095;

	/**
	 * Moving a value between the two styles changes how other classes bind to the field. Written
	 * inline, 0x7f070098 would be embedded into callers at compile time and become usable in
	 * switch labels. Left in a static block, it stays a run-time read that triggers class
	 * initialization.
	 */
	public static final int Default;
	static {
		Default = 0x7f070098;
	}

	public static final int Default_filter_ = 0x7f070099;

	public static final int Delete;
	static {
		Delete = 0x7f07009a;
	}

	/**
	 * Delete and Delete____ both use static blocks, so neither is a constant variable and neither
	 * may appear as a case label.
	 */
	public static final int Delete____;
	static {
		Delete____ = 0x7f07009b;
	}

	public static final int Delete_from_iCloud = 0x7f07009d;

	public static final int Device_name_and_IP = 0x7f0700a0;

	public static final int Document = 0x7f0700a2;

	public static final int Documents = 0x7f0700a4;

	public static final int Done = 0x7f0700a5;

	public static final int Download_link = 0x7f0700a7;

	public static final int Download_links_allow_others_to_download_this_file_or_folder_ = 0x7f0700a8;

	public static final int Downloading = 0x7f0700a9;

	public static final int Dropbox = 0x7f0700aa;

	public static final int Duplicate;
	static {
		Duplicate = 0x7f0700ab;
	}

	public static final int Duplicate____;
	static {
		Duplicate____ = 0x7f0700ac;
	}

	public static final int Edit = 0x7f0700ad;

	public static final int Email = 0x7f0700af;

	public static final int Email_signature = 0x7f0700b0;

	public static final int Enable_Wi_Fi_Drive = 0x7f0700b1;

	public static final int Encrypted = 0x7f0700b3;

	public static final int Enter_Password = 0x7f0700b5;

	public static final int Enter_a_passcode = 0x7f070280;

	public static final int Enter_file_name = 0x7f0700b6;

	public static final int Enter_your_passcode;
	static {
		Enter_your_passcode = 0x7f070281;
	}

	public static final int Enter_your_pattern = 0x7f070282;

	public static final int Error;
	static {
		Error = 0x7f0700b8;
	}

	public static final int Expand = 0x7f0700b9;

	public static final int Expand____ = 0x7f0700ba;

	public static final int Expanding = 0x7f0700bb;

	public static final int Export_to_Library = 0x7f0700bc;

	public static final int Exporting_to_photo_library = 0x7f0700bd;

	public static final int Extend_subscription = 0x7f0700be;

	/**
	 * Inside this class, a bare File in an expression such as File.separator resolves to this int
	 * field, because Java prefers a variable over a type when a simple name could be either. Code
	 * added here that reaches a static member through that name must write java.io.File in full,
	 * although type positions such as declarations are unaffected. The fields Files and Error
	 * shadow java.nio.file.Files and java.lang.Error in the same way.
	 */
	public static final int File;
	static {
		File = 0x7f0700c4;
	}

	public static final int File_extensions_will_be_shown_next_to_file_names_ = 0x7f0700c5;

	public static final int Files;
	static {
		Files = 0x7f0700c6;
	}

	public static final int Find____usefull_ = 0x7f0700c9;

	public static final int First_Name = 0x7f0700cb;

	public static final int Folder;
	static {
		Folder = 0x7f0700cc;
	}

	public static final int Folder_is_locked;
	static {
		Folder_is_locked = 0x7f070283;
	}

	public static final int Folders;
	static {
		Folders = 0x7f0700cd;
	}

	public static final int Friday = 0x7f0700ce;

	public static final int General = 0x7f0700cf;

	public static final int Grid_view = 0x7f0700d3;

	public static final int Help;
	static {
		Help = 0x7f0700d5;
	}

	public static final int HelpAndSupport = 0x7f0700d6;

	public static final int Hi___I_m_sending_you_file = 0x7f0700d7;

	public static final int High = 0x7f0700d8;

	public static final int Home_page = 0x7f0700db;

	public static final int How_about_a_rating_on_the_App_Store__then_ = 0x7f0700dc;

	public static final int How_to_connect = 0x7f0700dd;

	public static final int Image_export_quality_ = 0x7f0700df;

	public static final int Images = 0x7f0700e0;

	public static final int Import_from_Library = 0x7f0700e2;

	public static final int Importing_documents = 0x7f0700e3;

	public static final int Importing_photos = 0x7f0700e4;

	public static final int Incorrect_action_please_try_again = 0x7f0700e5;

	public static final int Introduction_to___;
	static {
		Introduction_to___ = 0x7f0700ea;
	}

	public static final int Invalid_email = 0x7f0700ec;

	public static final int Keep_on_iCloud = 0x7f0700ee;

	public static final int Keep_playing_when_player_is_closed = 0x7f0700ef;

	public static final int LEFT = 0x7f0700f0;

	public static final int Last_Name = 0x7f0700f1;

	public static final int Last_Photo = 0x7f0700f2;

	public static final int Last_Photo_ = 0x7f070284;

	public static final int Learn_More = 0x7f0700f5;

	public static final int Library = 0x7f0700f9;

	public static final int Link_is_protected = 0x7f0700fb;

	public static final int Link_is_protected_with_password = 0x7f0700fc;

	public static final int Link_is_public = 0x7f0700fd;

	/**
	 * Names are case-sensitive, so List_View (0x7f0702e0) and List_view below (0x7f0700fe) are
	 * different fields. Copy (0x7f07007f) and copy (0x7f07025f) are likewise distinct.
	 */
	public static final int List_View = 0x7f0702e0;

	public static final int List_view = 0x7f0700fe;

	public static final int Load_page_at_url_____ = 0x7f0700ff;

	public static final int Load_playlist_from_ = 0x7f070100;

	public static final int Location = 0x7f070101;

	public static final int Low = 0x7f070102;

	public static final int Mail;
	static {
		Mail = 0x7f070103;
	}

	public static final int Medium = 0x7f070104;

	public static final int Members = 0x7f070105;

	public static final int Merge;
	static {
		Merge = 0x7f070106;
	}

	public static final int Merge____;
	static {
		Merge____ = 0x7f070107;
	}

	public static final int Migrate = 0x7f070108;

	public static final int Migrate_Documents = 0x7f070109;

	public static final int Migrate_Projects = 0x7f07010a;

	public static final int Modified = 0x7f07010b;

	public static final int Monday = 0x7f07010c;

	public static final int Moving_file__d_of__d = 0x7f07010e;

	public static final int Music_will_continue_to_play_even_if_you_close_the_player__You_can_access_player_controls_through_an_icon_in_file_manager_ = 0x7f070110;

	public static final int My_Measures = 0x7f070111;

	public static final int My_Measures_will_search_for_Leica_DISTO_laser_distance_meter_and_connect_to_it_via_Bluetooth_connection_ = 0x7f070112;

	public static final int Name = 0x7f070113;

	public static final int New_Document = 0x7f070114;

	public static final int New_File = 0x7f070115;

	public static final int New_Folder = 0x7f070116;

	public static final int New_Folder_ = 0x7f070285;

	public static final int New_here__Create_account_ = 0x7f070117;

	public static final int No = 0x7f07011a;

	/**
	 * No__thanks (0x7f07011b) and noThanks (0x7f0702b0) further down are separate ids, as are
	 * Ok__sure (0x7f070124) and okSure (0x7f0702b3). Shared wording in their names does not make
	 * them interchangeable.
	 */
	public static final int No__thanks = 0x7f07011b;

	public static final int Not_really = 0x7f07011e;

	public static final int Notes_ = 0x7f07011f;

	public static final int Nothing_found = 0x7f070286;

	public static final int OK;
	static {
		OK = 0x7f070122;
	}

	public static final int Ok__sure = 0x7f070124;

	public static final int Open_PDF_in___ = 0x7f070128;

	public static final int Open_in___ = 0x7f070129;

	public static final int PDF = 0x7f07012c;

	public static final int PDF_Search = 0x7f07012d;

	/**
	 * PRO_VERSION_INSTALLED_ holds 0x7f070301, while _PRO_VERSION_INSTALLED_ further down holds
	 * 0x7f070215. A leading underscore makes a distinct name with its own value.
	 */
	public static final int PRO_VERSION_INSTALLED_ = 0x7f070301;

	public static final int Parent_mode = 0x7f070131;

	public static final int Passcode = 0x7f070287;

	public static final int Passcodes_did_not_match_Try_again;
	static {
		Passcodes_did_not_match_Try_again = 0x7f070288;
	}

	public static final int Password = 0x7f070132;

	public static final int Password_Lock = 0x7f070133;

	public static final int Password_must_be_at_least_5_characters_long = 0x7f070134;

	public static final int Passwords_don_t_match = 0x7f070135;

	public static final int Paste = 0x7f070136;

	public static final int Pattern = 0x7f070289;

	public static final int Pattern_must_be_at_least_3_points_long = 0x7f07028a;

	public static final int Patterns_did_not_match__Try_again_ = 0x7f07028b;

	public static final int Photos = 0x7f07013a;

	public static final int Please_open_this_link_to_send_me_files = 0x7f07013d;

	public static final int Pocket_Drive_will_search_the_internet_for_album_song_cover_ = 0x7f07013e;

	public static final int Print = 0x7f070142;

	public static final int Print_Document = 0x7f070143;

	public static final int Profile = 0x7f070144;

	public static final int Project = 0x7f070145;

	public static final int RIGHT = 0x7f070146;

	public static final int Rate = 0x7f070148;

	public static final int Re_enter_your_passcode = 0x7f07028c;

	public static final int Re_set_your_pattern = 0x7f07028d;

	public static final int Read_only = 0x7f07014a;

	public static final int Reading = 0x7f07014b;

	public static final int Receive_link = 0x7f07014c;

	public static final int Receive_links_allow_others_to_upload_files_to_this_folder_ = 0x7f07014d;

	public static final int Register = 0x7f070150;

	public static final int Remove = 0x7f070151;

	public static final int Remove____from_this_shared_folder_ = 0x7f070152;

	public static final int Remove_folder_limitation = 0x7f07028e;

	public static final int Remove_folder_lock = 0x7f0702ee;

	public static final int Remove_link = 0x7f070153;

	public static final int Rename_Document = 0x7f070156;

	public static final int Rename_File;
	static {
		Rename_File = 0x7f070157;
	}

	public static final int Rename_Folder;
	static {
		Rename_Folder = 0x7f070158;
	}

	public static final int Required = 0x7f070159;

	public static final int Resolution = 0x7f07015a;

	public static final int Restore_purchase = 0x7f07015b;

	public static final int Saturday = 0x7f07015e;

	public static final int Save = 0x7f07015f;

	public static final int Save_file = 0x7f070161;

	public static final int Scan = 0x7f070166;

	public static final int Scan_Document = 0x7f070167;

	public static final int Scan_your_documents_to_PDF = 0x7f070168;

	public static final int Scanner = 0x7f070169;

	public static final int Search = 0x7f07016a;

	public static final int Search_all_folders = 0x7f07016b;

	public static final int Search_for_Leica_DISTO = 0x7f07016c;

	public static final int Search_for_covers = 0x7f07016d;

	public static final int Search_or_enter_address = 0x7f07016f;

	public static final int Security = 0x7f070170;

	public static final int Select_a_Document = 0x7f070172;

	public static final int Select_a_File = 0x7f070173;

	public static final int Select_a_Files = 0x7f0702ef;

	public static final int Selected = 0x7f070176;

	public static final int Send_Mail = 0x7f070177;

	public static final int Send_feedback = 0x7f07017a;

	public static final int Send_via_SMS = 0x7f07017b;

	public static final int Set_a_pattern = 0x7f070291;

	public static final int Set_password;
	static {
		Set_password = 0x7f07017e;
	}

	public static final int Set_password_ = 0x7f0702cc;

	public static final int Settings = 0x7f07017f;

	public static final int Share_ = 0x7f070181;

	public static final int Share_As___ = 0x7f070182;

	public static final int Share_Plus = 0x7f070183;

	public static final int Share_with_team = 0x7f070184;

	public static final int Shared_with = 0x7f070185;

	public static final int Show_file_extensions = 0x7f070186;

	public static final int Sign_In = 0x7f070188;

	public static final int Sign_Out = 0x7f070189;

	public static final int Sign_Up = 0x7f07018a;

	public static final int Size = 0x7f07018b;

	public static final int Skip = 0x7f07018c;

	public static final int Sort_files = 0x7f07018d;

	public static final int Sounds = 0x7f07018e;

	public static final int Start_synching = 0x7f070192;

	public static final int Stop_sharing = 0x7f070194;

	public static final int Stop_sharing_this_folder_ = 0x7f070195;

	public static final int Stop_synching = 0x7f070196;

	public static final int Stop_synchronization_of_this_folder_ = 0x7f070197;

	public static final int Store_and_share_object_dimensions = 0x7f070198;

	public static final int Suggested_apps = 0x7f070199;

	public static final int Sunday = 0x7f07019a;

	/**
	 * The dollar sign is a legal identifier character, so this name compiles as written and must
	 * be referenced with the dollar signs included.
	 */
	public static final int Swipe__1$__with__2$__fingers = 0x7f07019b;

	public static final int THREE = 0x7f07019c;

	public static final int TWO = 0x7f07019d;

	public static final int Take_Photo = 0x7f07019f;

	public static final int Take_Photo_ = 0x7f0702f0;

	public static final int Tap_here_to_add_a_new_document_ = 0x7f0701a1;

	public static final int Tap_here_to_add_a_new_file_ = 0x7f0701a2;

	public static final int Text = 0x7f0701a4;

	public static final int TheFileIsCorrupt = 0x7f0702f1;

	public static final int TheFileIsInvalid = 0x7f0702f2;

	public static final int TheFileIsNotValidMMF = 0x7f0702f3;

	public static final int This_device_cannot_send_sms = 0x7f0701a7;

	public static final int Thursday = 0x7f0701a9;

	public static final int To_disable_parent_mode_ = 0x7f0701aa;

	public static final int To_import_files_from_My_Measures_this_document_will_be_saved_and_closed_ = 0x7f0702f4;

	public static final int To_import_files_from_My_Scans_this_document_will_be_saved_and_closed_ = 0x7f0701ab;

	public static final int Today;
	static {
		Today = 0x7f0701ac;
	}

	public static final int Tomorrow = 0x7f0701ad;

	public static final int Tools__Leica = 0x7f0701ae;

	public static final int Total_storage = 0x7f0701af;

	public static final int Transfer_files_between_iPhone_and_PC_or_Mac = 0x7f0701b2;

	public static final int Tuesday = 0x7f0701b3;

	public static final int Turn_your_iPhone_for_better_view = 0x7f0701b4;

	public static final int UI_theme = 0x7f0701b5;

	public static final int UP = 0x7f0701b6;

	public static final int Unable_to_import_file___ = 0x7f0701b9;

	public static final int Unable_to_read_file = 0x7f0701ba;

	public static final int Unlock;
	static {
		Unlock = 0x7f070292;
	}

	public static final int Untitled = 0x7f0701be;

	public static final int Upgrade = 0x7f0701bf;

	public static final int Upgrade_Pocket_Drive_space = 0x7f0701c0;

	public static final int Upgrade_to_PRO_version = 0x7f0701c1;

	public static final int Uploading = 0x7f0701c2;

	public static final int Usage = 0x7f0701c3;

	public static final int Use = 0x7f0701c4;

	public static final int Use_Touch_ID = 0x7f0701c5;

	public static final int Used = 0x7f0701c7;

	public static final int Video = 0x7f0701c8;

	public static final int Video_Tutorials = 0x7f0701c9;

	public static final int View_in_App_Store = 0x7f0701ca;

	public static final int Visit_cloud_topapp_si_to_access_files_from_your_computer = 0x7f0701cb;

	public static final int Wednesday = 0x7f0701cc;

	public static final int WiFi = 0x7f0701cd;

	public static final int Windows_network = 0x7f0701cf;

	public static final int Workgroup = 0x7f0701d0;

	public static final int Would_you_mind_giving_us_some_feedback_ = 0x7f0701d1;

	public static final int Writing = 0x7f0701d2;

	public static final int Wrong_password;
	static {
		Wrong_password = 0x7f070294;
	}

	public static final int Yes = 0x7f0701d3;

	public static final int Yesterday;
	static {
		Yesterday = 0x7f0701d4;
	}

	public static final int You_can_send_me_your_files = 0x7f0701d6;

	public static final int Zoom__Snap = 0x7f0701d9;

	/**
	 * A Java identifier cannot begin with a digit, so this name needs its leading underscore to
	 * compile.
	 */
	public static final int _1_month_FREE_trial = 0x7f0702f6;

	public static final int _CAMERA_ACCESS_DENIED_ = 0x7f0701dd;

	public static final int _CHANGE_EXTENSION_DESC = 0x7f0701df;

	public static final int _CHANGE_EXTENSION_TITLE = 0x7f0701e0;

	public static final int _CLOUD_LINKS_HINT_ = 0x7f0701e1;

	public static final int _CLOUD_SHARE_HINT_ = 0x7f0701e2;

	public static final int _CONNECT_OSX_ = 0x7f0701e3;

	public static final int _CONNECT_WINDOWS_ = 0x7f0701e4;

	public static final int _DLG_ADVANCED_FOLDERS_DESC_ = 0x7f0701e5;

	public static final int _DLG_ALLOW_CONNECTION_ = 0x7f0701e6;

	public static final int _DLG_ALLOW_CONNECTION_IP_ = 0x7f0701e7;

	public static final int _DLG_CANT_OPEN_FILE_ = 0x7f0701eb;

	public static final int _DLG_CAPACITY_NOTE_ = 0x7f0701ec;

	public static final int _DLG_COPY_TO_ROOT_ERROR_ = 0x7f0701ed;

	public static final int _DLG_FILE_LIMIT_ = 0x7f0701ee;

	public static final int _DLG_FILE_LIMIT_REMOVED_ = 0x7f0701ef;

	public static final int _DLG_FROM_ICLOUD_ = 0x7f0701f0;

	public static final int _DLG_FROM_ICLOUD_ERR_ = 0x7f0701f1;

	public static final int _DLG_FROM_ICLOUD_MOVE_ = 0x7f0701f2;

	public static final int _DLG_HELP_ERROR_ = 0x7f0701f3;

	public static final int _DLG_ICLOUD_ACCESS_ERR_ = 0x7f0701f5;

	public static final int _DLG_MIGRATE_ = 0x7f0701f6;

	public static final int _DLG_NO_ICLOUD_ = 0x7f0701f8;

	public static final int _DLG_NO_MAIL_ = 0x7f0701f9;

	public static final int _DLG_OBJECT_LIMIT_ = 0x7f0701fa;

	public static final int _DLG_PARENT_MODE_ACTION_NOT_ALLOWED_ = 0x7f0701fe;

	public static final int _DLG_PARENT_MODE_ACTION_NOT_ALLOWED_2_ = 0x7f0701ff;

	public static final int _DLG_PARENT_MODE_DESC_ = 0x7f070200;

	public static final int _DLG_PRINT_MORE_TXT_FILES_ = 0x7f070201;

	public static final int _DLG_REBUILD_XML_ = 0x7f070202;

	public static final int _DLG_STOP_ICLOUD2_ = 0x7f070203;

	public static final int _DLG_STOP_ICLOUD_ = 0x7f070204;

	public static final int _DLG_TO_ICLOUD_ = 0x7f070206;

	public static final int _DLG_TO_ICLOUD_ERR_ = 0x7f070207;

	public static final int _DLG_TO_ICLOUD_MOVE_ = 0x7f070208;

	public static final int _DLG_UNABLE_TO_PASTE_ = 0x7f070209;

	public static final int _FOLDER_NOT_SYNCHING_ = 0x7f07020c;

	public static final int _INCORRECT_PASSWORD_ = 0x7f07020d;

	public static final int _LANG_ = 0x7f07020e;

	public static final int _LEGAL_NOTE_ = 0x7f07020f;

	public static final int _MIGRATE_DOCUMETS_ = 0x7f070210;

	public static final int _MIGRATE_DOCUMETS_FROM_OLD_ = 0x7f070211;

	public static final int _OLDER_VERSION_INSTALLED_ = 0x7f070212;

	/**
	 * The three _PHOTO_ALBUM_ACCESS_ fields differ only in their final characters. For example,
	 * _PHOTO_ALBUM_ACCESS_IOS6_ holds 0x7f070214 and _PHOTO_ALBUM_ACCESS_IOS6__ holds 0x7f0702f9.
	 */
	public static final int _PHOTO_ALBUM_ACCESS_IOS5_ = 0x7f0702f8;

	public static final int _PHOTO_ALBUM_ACCESS_IOS6_ = 0x7f070214;

	public static final int _PHOTO_ALBUM_ACCESS_IOS6__ = 0x7f0702f9;

	public static final int _PRO_VERSION_INSTALLED_ = 0x7f070215;

	public static final int _REMOVE_DOWNLOAD_LINK_ = 0x7f070216;

	public static final int _REMOVE_RECEIVE_LINK_ = 0x7f070217;

	public static final int _RENAME_HINT_ = 0x7f070218;

	public static final int _SETTINGS_PASSWORD_WARNING_ = 0x7f07021a;

	public static final int _SHARED_FOLDER_EMPTY_ = 0x7f07021b;

	public static final int _STOP_FOLDER_SHARE_DESC_ = 0x7f07021c;

	public static final int _STOP_SYNCH_DESC_ = 0x7f07021d;

	/**
	 * Both _ZIP_FILES_FOR_MAIL_ fields are blank finals. Their static blocks run in the order
	 * written, after the blocks above, but since each block only stores a literal, the order does
	 * not change any value.
	 */
	public static final int _ZIP_FILES_FOR_MAIL_DESC;
	static {
		_ZIP_FILES_FOR_MAIL_DESC = 0x7f07024e;
	}

	public static final int _ZIP_FILES_FOR_MAIL_TITLE;
	static {
		_ZIP_FILES_FOR_MAIL_TITLE = 0x7f07024f;
	}

	public static final int __Account = 0x7f070250;

	public static final int _d_photos_saved_to_photo_library = 0x7f070252;

	/**
	 * This field holds 0x7f070000, the smallest value a literal with the shared 0x7f07 prefix can
	 * have, which is 2131165184 in decimal. Most abc_ fields from here to
	 * abc_toolbar_collapse_description hold values no higher than 0x7f070012.
	 */
	public static final int abc_action_bar_home_description = 0x7f070000;

	public static final int abc_action_bar_home_description_format = 0x7f070001;

	public static final int abc_action_bar_home_subtitle_description_format = 0x7f070002;

	public static final int abc_action_bar_up_description = 0x7f070003;

	public static final int abc_action_menu_overflow_description = 0x7f070004;

	public static final int abc_action_mode_done = 0x7f070005;

	public static final int abc_activity_chooser_view_see_all = 0x7f070006;

	public static final int abc_activitychooserview_choose_application = 0x7f070007;

	public static final int abc_capital_off = 0x7f070008;

	public static final int abc_capital_on = 0x7f070009;

	/**
	 * The abc_font_family fields jump to 0x7f070309 through 0x7f070314, although they sit among
	 * entries holding 0x7f070009 and 0x7f07000a. This is another case where source position and
	 * value disagree.
	 */
	public static final int abc_font_family_body_1_material = 0x7f070309;

	public static final int abc_font_family_body_2_material = 0x7f07030a;

	public static final int abc_font_family_button_material = 0x7f07030b;

	public static final int abc_font_family_caption_material = 0x7f07030c;

	public static final int abc_font_family_display_1_material = 0x7f07030d;

	public static final int abc_font_family_display_2_material = 0x7f07030e;

	public static final int abc_font_family_display_3_material = 0x7f07030f;

	public static final int abc_font_family_display_4_material = 0x7f070310;

	public static final int abc_font_family_headline_material = 0x7f070311;

	public static final int abc_font_family_menu_material = 0x7f070312;

	public static final int abc_font_family_subhead_material = 0x7f070313;

	public static final int abc_font_family_title_material = 0x7f070314;

	public static final int abc_search_hint = 0x7f07000a;

	public static final int abc_searchview_description_clear = 0x7f07000b;

	public static final int abc_searchview_description_query = 0x7f07000c;

	public static final int abc_searchview_description_search = 0x7f07000d;

	public static final int abc_searchview_description_submit = 0x7f07000e;

	public static final int abc_searchview_description_voice = 0x7f07000f;

	public static final int abc_shareactionprovider_share_with = 0x7f070010;

	public static final int abc_shareactionprovider_share_with_application = 0x7f070011;

	public static final int abc_toolbar_collapse_description = 0x7f070012;

	public static final int appNotLicensedTryWithInternet = 0x7f0702fa;

	public static final int app_name = 0x7f0702fb;

	public static final int buy = 0x7f0702a2;

	public static final int checkingLicense = 0x7f0702fc;

	public static final int copy = 0x7f07025f;

	public static final int copy2 = 0x7f070260;

	/**
	 * exit is assigned 0x7f070317 in its static block. As with the other blank finals, the first
	 * read of exit from another class runs every static block of this class, not just this one.
	 */
	public static final int exit;
	static {
		exit = 0x7f070317;
	}

	public static final int gallery = 0x7f0702a8;

	public static final int howAboutARatingThen = 0x7f0702aa;

	public static final int iCloud_Backup = 0x7f070264;

	public static final int iCloud_Sync = 0x7f070265;

	public static final int items = 0x7f070266;

	public static final int licenseCantBeChecked = 0x7f0702fd;

	public static final int likeThisApp = 0x7f0702ab;

	public static final int loading = 0x7f0702ac;

	public static final int mailIsNotValid = 0x7f0702af;

	public static final int noThanks = 0x7f0702b0;

	public static final int numOfFilesLimitLayoutText = 0x7f0702b2;

	public static final int okSure = 0x7f0702b3;

	public static final int or = 0x7f07026a;

	public static final int orWatchVideoAdForExport = 0x7f0702b5;

	public static final int owner = 0x7f07026b;

	public static final int purchase_now = 0x7f07026c;

	public static final int read = 0x7f07026d;

	public static final int remove_ads = 0x7f0702bb;

	public static final int remove_ads_question = 0x7f0702bc;

	public static final int removes_adds_and_folder = 0x7f0702bd;

	public static final int retry;
	static {
		retry = 0x7f070323;
	}

	/**
	 * storage_permission_denied_message gets 0x7f070324, which is 2131165184 + 804 = 2131165988 in
	 * decimal.
	 */
	public static final int storage_permission_denied_message;
	static {
		storage_permission_denied_message = 0x7f070324;
	}

	public static final int to_Mac_computer_ = 0x7f070272;

	public static final int to_Windows_computer_ = 0x7f070273;

	public static final int unlock_all = 0x7f0702c5;

	public static final int use____ = 0x7f070277;

	public static final int watchVideoAd = 0x7f0702c7;

	public static final int wouldYouLikeToRemoveAds = 0x7f0702c8;

	public static final int wouldYouLikeToRemoveAdsFor = 0x7f0702c9;

	public static final int wouldYouMindGivingUsSomeFeedback = 0x7f0702ca;

	/**
	 * Nothing in the class reads or changes any field. Adding an entry means adding one more
	 * declaration with its own value, either inline or through a static block, choosing the style
	 * by whether callers need a constant expression.
	 */
	public static final int write = 0x7f070278;
}
