/*
 * Holds a fixed table of named int constants and nothing else: there are no methods and no
 * instance state, and the only code that runs is the static initializer at the bottom. Most fields
 * carry their value in the declaration, so javac inlines those values into whatever class reads
 * them. Five fields are blank finals filled in by that initializer, so reads of those go through
 * this class at run time and first trigger its initialization. Callers depend only on field names
 * and values; position in the source says nothing about a value.
 */
package si.evlarix.filemanager;

/**
 * Being final, the class cannot be subclassed; it declares no constructor, so Java supplies a
 * public no-argument one, but an instance would hold no state because every field is static.
 */
public final class AttrRes {
    /**
     * Fields are listed by name, not by value: actionBarDivider is 2130772090 yet
     * actionBarPopupTheme, declared two lines later, is the smaller 2130772084, so code must not
     * infer value order from declaration order.
     */
    public static final int actionBarDivider = 2130772090;
    public static final int actionBarItemBackground = 2130772091;
    public static final int actionBarPopupTheme = 2130772084;
    public static final int actionBarSize = 2130772089;
    public static final int actionBarSplitStyle = 2130772086;
    public static final int actionBarStyle = 2130772085;
    public static final int actionBarTabBarStyle = 2130772080;
    public static final int actionBarTabStyle = 2130772079;
    public static final int actionBarTabTextStyle = 2130772081;
    public static final int actionBarTheme = 2130772087;
    public static final int actionBarWidgetTheme = 2130772088;
    public static final int actionButtonStyle = 2130772117;
    public static final int actionDropDownStyle = 2130772113;
    public static final int actionLayout = 2130772260;
    public static final int actionMenuTextAppearance = 2130772092;
    public static final int actionMenuTextColor = 2130772093;
    public static final int actionModeBackground = 2130772096;
    public static final int actionModeCloseButtonStyle = 2130772095;
    public static final int actionModeCloseDrawable = 2130772098;
    public static final int actionModeCopyDrawable = 2130772100;
    public static final int actionModeCutDrawable = 2130772099;
    public static final int actionModeFindDrawable = 2130772104;
    public static final int actionModePasteDrawable = 2130772101;
    public static final int actionModePopupWindowStyle = 2130772106;
    public static final int actionModeSelectAllDrawable = 2130772102;
    public static final int actionModeShareDrawable = 2130772103;
    public static final int actionModeSplitBackground = 2130772097;
    public static final int actionModeStyle = 2130772094;
    public static final int actionModeWebSearchDrawable = 2130772105;
    public static final int actionOverflowButtonStyle = 2130772082;
    public static final int actionOverflowMenuStyle = 2130772083;
    /**
     * actionLayout, actionViewClass and actionProviderClass take the consecutive values
     * 2130772260, 2130772261 and 2130772262, although the source lists the last two in the reverse
     * order.
     */
    public static final int actionProviderClass = 2130772262;
    public static final int actionViewClass = 2130772261;
    public static final int activityChooserViewStyle = 2130772125;
    public static final int alertDialogButtonGroupStyle = 2130772161;
    public static final int alertDialogCenterButtons = 2130772162;
    public static final int alertDialogStyle = 2130772160;
    public static final int alertDialogTheme = 2130772163;
    public static final int allowStacking = 2130772185;
    /**
     * alpha, buttonTint and buttonTintMode hold the consecutive values 2130772216, 2130772217 and
     * 2130772218, so neighbouring values can belong to names declared far apart.
     */
    public static final int alpha = 2130772216;
    public static final int arrowColor = 2130772183;
    public static final int arrowHeadLength = 2130772223;
    public static final int arrowOrientation = 2130772182;
    public static final int arrowShaftLength = 2130772224;
    public static final int arrowSize = 2130772184;
    public static final int autoCompleteTextViewStyle = 2130772168;
    /**
     * background, backgroundStacked and backgroundSplit are 2130772034, 2130772035 and 2130772036,
     * a run that the source order background, backgroundSplit, backgroundStacked does not follow.
     */
    public static final int background = 2130772034;

    public static final int backgroundSplit = 2130772036;
    public static final int backgroundStacked = 2130772035;
    /**
     * backgroundTint and backgroundTintMode are 2130772337 and 2130772338, directly after theme at
     * 2130772336, which is declared much further down.
     */
    public static final int backgroundTint = 2130772337;
    public static final int backgroundTintMode = 2130772338;
    public static final int barLength = 2130772225;
    public static final int borderlessButtonStyle = 2130772122;
    public static final int buttonBarButtonStyle = 2130772119;
    public static final int buttonBarNegativeButtonStyle = 2130772166;
    public static final int buttonBarNeutralButtonStyle = 2130772167;
    public static final int buttonBarPositiveButtonStyle = 2130772165;
    public static final int buttonBarStyle = 2130772118;
    public static final int buttonGravity = 2130772321;
    public static final int buttonPanelSideLayout = 2130772058;
    public static final int buttonStyle = 2130772169;
    public static final int buttonStyleSmall = 2130772170;
    public static final int buttonTint = 2130772217;
    public static final int buttonTintMode = 2130772218;
    public static final int checkboxStyle = 2130772171;
    public static final int checkedTextViewStyle = 2130772172;
    public static final int closeIcon = 2130772278;
    public static final int closeItemLayout = 2130772052;
    public static final int collapseContentDescription = 2130772323;
    public static final int collapseIcon = 2130772322;
    /**
     * color opens the run 2130772219 to 2130772226, which continues through spinBars,
     * drawableSize, gapBetweenBars, arrowHeadLength, arrowShaftLength, barLength and thickness.
     */
    public static final int color = 2130772219;
    /**
     * The color fields plus controlBackground cover 2130772150 to 2130772159 without a gap, from
     * colorPrimary at 2130772150 to colorBackgroundFloating at 2130772159; controlBackground,
     * declared lower by name, is 2130772158 inside that run.
     */
    public static final int colorAccent = 2130772152;
    public static final int colorBackgroundFloating = 2130772159;
    public static final int colorButtonNormal = 2130772156;
    public static final int colorControlActivated = 2130772154;
    public static final int colorControlHighlight = 2130772155;
    public static final int colorControlNormal = 2130772153;
    public static final int colorPrimary = 2130772150;
    public static final int colorPrimaryDark = 2130772151;
    public static final int colorSwitchThumbNormal = 2130772157;
    public static final int commitIcon = 2130772283;
    public static final int contentInsetEnd = 2130772045;
    public static final int contentInsetEndWithActions = 2130772049;
    public static final int contentInsetLeft = 2130772046;
    public static final int contentInsetRight = 2130772047;
    public static final int contentInsetStart = 2130772044;
    public static final int contentInsetStartWithNavigation = 2130772048;
    public static final int controlBackground = 2130772158;
    public static final int customNavigationLayout = 2130772037;
    public static final int defaultQueryHint = 2130772277;
    public static final int dialogPreferredPadding = 2130772111;
    public static final int dialogTheme = 2130772110;
    public static final int displayOptions = 2130772027;
    public static final int divider = 2130772033;
    public static final int dividerHorizontal = 2130772124;
    public static final int dividerPadding = 2130772255;

    public static final int dividerVertical = 2130772123;
    public static final int drawableSize = 2130772221;
    /**
     * drawerArrowStyle, at 2130771970, is the lowest value in the class and
     * newsletterOkButtonDrawable, at 2130772367, the highest, so a table indexed by offset from
     * the lowest value would need 2130772367 minus 2130771970 plus one, that is 398 slots.
     */
    public static final int drawerArrowStyle = 2130771970;
    public static final int dropDownListViewStyle = 2130772142;
    public static final int dropdownListPreferredItemHeight = 2130772114;
    public static final int editTextBackground = 2130772131;
    public static final int editTextColor = 2130772130;
    public static final int editTextStyle = 2130772173;
    public static final int elevation = 2130772050;
    public static final int expandActivityOverflowButtonDrawable = 2130772054;
    /**
     * fmTutorialText1 and fmTutorialText2 are 2130772243 and 2130772244, extending the run of NUM_
     * fields that ends at 2130772242.
     */
    public static final int fmTutorialText1 = 2130772243;
    public static final int fmTutorialText2 = 2130772244;
    /**
     * These four blank finals and mainStyleColor get no value here; the static initializer assigns
     * them, so they are not compile-time constants and cannot serve as switch case labels or
     * annotation values.
     */
    public static final int folderClosedDrawable;
    public static final int folderLockClosedDrawable;
    public static final int folderLockOpenDrawable;
    public static final int folderOpenDrawable;

    public static final int footRootDrawable = 2130772364;
    public static final int gapBetweenBars = 2130772222;
    public static final int goIcon = 2130772279;
    public static final int height = 2130771971;
    public static final int hideOnContentScroll = 2130772043;
    public static final int homeAsUpIndicator = 2130772116;
    public static final int homeLayout = 2130772038;
    public static final int icon = 2130772031;
    public static final int iconifiedByDefault = 2130772275;
    public static final int imageButtonStyle = 2130772132;
    public static final int indeterminateProgressStyle = 2130772040;
    public static final int initialActivityCount = 2130772053;
    public static final int isLightTheme = 2130771976;
    public static final int itemPadding = 2130772042;
    public static final int layout = 2130772274;
    public static final int listChoiceBackgroundIndicator = 2130772149;
    public static final int listDividerAlertDialog = 2130772112;
    public static final int listItemLayout = 2130772062;
    public static final int listLayout = 2130772059;
    public static final int listMenuViewStyle = 2130772181;
    public static final int listPopupWindowStyle = 2130772143;
    public static final int listPreferredItemHeight = 2130772137;
    public static final int listPreferredItemHeightLarge = 2130772139;
    public static final int listPreferredItemHeightSmall = 2130772138;
    public static final int listPreferredItemPaddingLeft = 2130772140;
    public static final int listPreferredItemPaddingRight = 2130772141;
    public static final int logo = 2130772032;
    public static final int logoDescription = 2130772326;
    /**
     * mainStyleColor is the one blank final outside the folder group; its value, 2130772365, comes
     * from the static initializer.
     */
    public static final int mainStyleColor;
    public static final int maxButtonHeight = 2130772320;
    public static final int measureWithLargestChild = 2130772253;
    public static final int multiChoiceItemLayout = 2130772060;
    public static final int navigationContentDescription = 2130772325;
    public static final int navigationIcon = 2130772324;
    public static final int navigationMode = 2130772026;
    public static final int newsletterIconDrawable = 2130772366;
    public static final int newsletterOkButtonDrawable = 2130772367;
    public static final int orderArrowDrawable = 2130772361;
    public static final int overlapAnchor = 2130772266;
    public static final int paddingEnd = 2130772335;
    public static final int paddingStart = 2130772334;
    public static final int panelBackground = 2130772146;
    public static final int panelMenuListTheme = 2130772148;
    public static final int panelMenuListWidth = 2130772147;
    /**
     * Despite their upper-case names, these seven are fields of the same kind as the rest, with
     * values from 2130772237 down to 2130772236 in portrait and up to 2130772242, all in the same
     * range as every other field rather than small numbers.
     */
    public static final int NUM_FILE_ELEMENTS_HORIZONTAL_LANDSCAPE = 2130772237;
    public static final int NUM_FILE_ELEMENTS_HORIZONTAL_PORTRAIT = 2130772236;
    public static final int NUM_FILE_ELEMENTS_VERTICAL_LANDSCAPE = 2130772239;
    public static final int NUM_FILE_ELEMENTS_VERTICAL_PORTRAIT = 2130772238;
    public static final int NUM_FOLDER_ELEMENTS_HORIZONTAL_LANDSCAPE = 2130772241;
    public static final int NUM_FOLDER_ELEMENTS_HORIZONTAL_PORTRAIT = 2130772240;
    /**
     * NUM_FOLDER_ELEMENTS_VERTICAL is the only NUM_ field without a portrait or landscape suffix;
     * its value is 2130772242.
     */
    public static final int NUM_FOLDER_ELEMENTS_VERTICAL = 2130772242;
    public static final int popupMenuStyle = 2130772128;
    public static final int popupTheme = 2130772051;
    public static final int popupWindowStyle = 2130772129;
    public static final int preserveIconSpacing = 2130772263;
    public static final int progressBarPadding = 2130772041;
    public static final int progressBarStyle = 2130772039;
    public static final int queryBackground = 2130772285;
    public static final int queryHint = 2130772276;
    public static final int radioButtonStyle = 2130772174;
    public static final int ratingBarStyle = 2130772175;
    public static final int ratingBarStyleIndicator = 2130772176;
    public static final int ratingBarStyleSmall = 2130772177;
    /**
     * rootFolderOpenedDrawable and rootFolderClosedDrawable are 2130772362 and 2130772363, inside
     * the run 2130772357 to 2130772367 that mixes inline fields with the ones the static
     * initializer assigns.
     */
    public static final int rootFolderClosedDrawable = 2130772363;
    public static final int rootFolderOpenedDrawable = 2130772362;
    /**
     * The search fields fill 2130772274 to 2130772286 with no gap, starting at layout and
     * iconifiedByDefault and ending at queryBackground and submitBackground.
     */
    public static final int searchHintIcon = 2130772281;
    public static final int searchIcon = 2130772280;
    public static final int searchViewStyle = 2130772136;
    public static final int seekBarStyle = 2130772178;
    public static final int selectableItemBackground = 2130772120;
    public static final int selectableItemBackgroundBorderless = 2130772121;
    public static final int showAsAction = 2130772259;
    public static final int showDividers = 2130772254;
    public static final int showText = 2130772300;
    public static final int singleChoiceItemLayout = 2130772061;
    public static final int spinBars = 2130772220;
    public static final int spinnerDropDownItemStyle = 2130772115;
    public static final int spinnerStyle = 2130772179;
    public static final int splitTrack = 2130772299;
    public static final int srcCompat = 2130772064;
    /**
     * state_above_anchor uses an underscore name unlike the rest; its value 2130772267 follows
     * overlapAnchor at 2130772266.
     */
    public static final int state_above_anchor = 2130772267;
    public static final int subMenuArrow = 2130772264;
    public static final int submitBackground = 2130772286;
    public static final int subtitle = 2130772028;
    public static final int subtitleTextAppearance = 2130772313;
    public static final int subtitleTextColor = 2130772328;
    public static final int subtitleTextStyle = 2130772030;
    public static final int suggestionRowLayout = 2130772284;
    public static final int switchMinWidth = 2130772297;
    public static final int switchPadding = 2130772298;
    public static final int switchStyle = 2130772180;
    public static final int switchTextAppearance = 2130772296;
    /**
     * textAllCaps at 2130772068 sits immediately below windowActionBar at 2130772069, while
     * srcCompat and the three tickMark fields take 2130772064 to 2130772067.
     */
    public static final int textAllCaps = 2130772068;
    public static final int textAppearanceLargePopupMenu = 2130772107;
    public static final int textAppearanceListItem = 2130772144;
    public static final int textAppearanceListItemSmall = 2130772145;
    public static final int textAppearancePopupMenuHeader = 2130772109;
    public static final int textAppearanceSearchResultSubtitle = 2130772134;
    public static final int textAppearanceSearchResultTitle = 2130772133;
    public static final int textAppearanceSmallPopupMenu = 2130772108;
    public static final int textColorAlertDialogListItem = 2130772164;
    public static final int textColorSearchUrl = 2130772135;
    public static final int theme = 2130772336;
    public static final int thickness = 2130772226;
    public static final int thumbTextPadding = 2130772295;
    public static final int thumbTint = 2130772290;
    public static final int thumbTintMode = 2130772291;
    public static final int tickMark = 2130772065;
    public static final int tickMarkTint = 2130772066;
    public static final int tickMarkTintMode = 2130772067;
    public static final int title = 2130772022;
    /**
     * titleMargin through titleMargins occupy 2130772314 to 2130772319 in the order titleMargin,
     * Start, End, Top, Bottom, titleMargins, which differs from the source order.
     */
    public static final int titleMargin = 2130772314;
    public static final int titleMarginBottom = 2130772318;
    public static final int titleMarginEnd = 2130772316;
    public static final int titleMarginStart = 2130772315;
    public static final int titleMarginTop = 2130772317;
    public static final int titleMargins = 2130772319;
    public static final int titleTextAppearance = 2130772312;
    public static final int titleTextColor = 2130772327;
    public static final int titleTextStyle = 2130772029;
    public static final int toolbarNavigationButtonStyle = 2130772127;
    public static final int toolbarStyle = 2130772126;
    public static final int track = 2130772292;
    public static final int trackTint = 2130772293;
    public static final int trackTintMode = 2130772294;
    public static final int voiceIcon = 2130772282;
    /**
     * The window fields fill 2130772069 to 2130772078 consecutively, with windowNoTitle at
     * 2130772070 and windowFixedWidthMajor at 2130772073, so their source order by name is not
     * their value order.
     */
    public static final int windowActionBar = 2130772069;
    public static final int windowActionBarOverlay = 2130772071;
    public static final int windowActionModeOverlay = 2130772072;
    public static final int windowFixedHeightMajor = 2130772076;
    public static final int windowFixedHeightMinor = 2130772074;
    public static final int windowFixedWidthMajor = 2130772073;
    public static final int windowFixedWidthMinor = 2130772075;
    public static final int windowMinWidthMajor = 2130772077;
    public static final int windowMinWidthMinor = 2130772078;
    public static final int windowNoTitle = 2130772070;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // This block runs once, when the class is initialized, for example on the first read of
        // one of these five fields; reading an inline constant from another class does not trigger
        // it, because javac copied that value into the reader. Each blank final must be assigned
        // exactly once here: dropping a line or adding a second assignment fails compilation.
        // Changing an inline value requires recompiling every reader, while these five are read at
        // run time.
        folderClosedDrawable = 2130772358;
        folderLockClosedDrawable = 2130772360;
        folderLockOpenDrawable = 2130772359;
        folderOpenDrawable = 2130772357;
        mainStyleColor = 2130772365;
    }
}
