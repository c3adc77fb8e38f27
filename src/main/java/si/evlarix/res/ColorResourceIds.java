/*
 * Holds the integer ids for named colors as public static final int constants that other code
 * reads by name. Each initializer is a literal, so the compiler copies the value into every class
 * that reads it, and a changed number reaches only callers that are recompiled. The fields are
 * listed by name, not by value. Every value is distinct and falls between 2131427329 and
 * 2131427497, a range that does not overlap the dimension or language ids in this package.
 */
package si.evlarix.res;

/**
 * Only static constants are declared and nothing is computed at run time, so the class needs no
 * setup and has no state to share; being final, it cannot be subclassed.
 */
public final class ColorResourceIds{

    /**
     * Values are not consecutive in declared order: this one is 2131427470, while an entry with a
     * much lower number appears four lines further down, so never derive an id by adding an offset
     * to a neighbour.
     */
    public static final  int abc_background_cache_hint_selector_material_dark = 2131427470;
    public static final  int abc_background_cache_hint_selector_material_light = 2131427471;
    public static final  int abc_btn_colored_borderless_text_material = 2131427472;
    public static final  int abc_color_highlight_material = 2131427474;
    /**
     * At 2131427329 this is the smallest value in the class even though it sits among names
     * beginning with abc; code that sorts or searches these ids must go by value, not by source
     * order.
     */
    public static final  int abc_input_method_navigation_guard = 2131427329;
    public static final  int abc_primary_text_disable_only_material_dark = 2131427477;
    public static final  int abc_primary_text_disable_only_material_light = 2131427478;
    public static final  int abc_primary_text_material_dark = 2131427479;
    public static final  int abc_primary_text_material_light = 2131427480;
    public static final  int abc_search_url_text = 2131427481;
    public static final  int abc_search_url_text_normal = 2131427330;
    public static final  int abc_search_url_text_pressed = 2131427331;
    public static final  int abc_search_url_text_selected = 2131427332;
    public static final  int abc_secondary_text_material_dark = 2131427482;
    public static final  int abc_secondary_text_material_light = 2131427483;
    public static final  int abc_tint_btn_checkable = 2131427484;
    public static final  int abc_tint_default = 2131427485;
    public static final  int abc_tint_edittext = 2131427486;
    public static final  int abc_tint_seek_thumb = 2131427487;
    public static final  int abc_tint_spinner = 2131427488;
    public static final  int abc_tint_switch_thumb = 2131427489;
    public static final  int abc_tint_switch_track = 2131427490;
    /**
     * Dark and light pairs such as this one sit on consecutive values, here 2131427333 and
     * 2131427334, but nothing checks that, so read each id by its own name.
     */
    public static final  int accent_material_dark = 2131427333;
    public static final  int accent_material_light = 2131427334;
    public static final  int annotationsPopupBgColor = 2131427335;
    public static final  int background_floating_material_dark = 2131427336;
    public static final  int background_floating_material_light = 2131427337;
    public static final  int background_material_dark = 2131427338;
    public static final  int background_material_light = 2131427339;
    /**
     * The names bck, bckgroundclr and bckgroundclrdark are used exactly as written; their values
     * 2131427340 to 2131427342 follow directly on from the entries above.
     */
    public static final  int bck = 2131427340;
    public static final  int bckgroundclr = 2131427341;
    public static final  int bckgroundclrdark = 2131427342;
    public static final  int bordergray = 2131427343;
    public static final  int bright_foreground_disabled_material_dark = 2131427344;
    public static final  int bright_foreground_disabled_material_light = 2131427345;
    public static final  int bright_foreground_inverse_material_dark = 2131427346;
    public static final  int bright_foreground_inverse_material_light = 2131427347;
    public static final  int bright_foreground_material_dark = 2131427348;
    public static final  int bright_foreground_material_light = 2131427349;
    public static final  int button_material_dark = 2131427350;
    public static final  int button_material_light = 2131427351;
    public static final  int cameraStabilizerPopupColor = 2131427352;
    public static final  int cardview_dark_background = 2131427353;
    public static final  int cardview_light_background = 2131427354;
    public static final  int cardview_shadow_end_color = 2131427355;
    public static final  int cardview_shadow_start_color = 2131427356;
    /**
     * Because these are compile-time constants, they can serve as case labels in a switch, and
     * since every value in the class is distinct, two of them in one switch never collide.
     */
    public static final  int colorAccent = 2131427357;
    public static final  int colorFilterBackgroundColor = 2131427358;
    public static final  int colorPrimary = 2131427359;
    public static final  int colorPrimaryDark = 2131427360;
    public static final  int dim_foreground_disabled_material_dark = 2131427397;
    public static final  int dim_foreground_disabled_material_light = 2131427398;
    public static final  int dim_foreground_material_dark = 2131427399;
    public static final  int dim_foreground_material_light = 2131427400;
    public static final  int fadedgray = 2131427401;
    public static final  int filtersPopupBgColor = 2131427403;
    public static final  int foreground_material_dark = 2131427404;
    public static final  int foreground_material_light = 2131427405;
    public static final  int highlighted_text_material_dark = 2131427406;
    public static final  int highlighted_text_material_light = 2131427407;
    public static final  int imageCropOutlineColor = 2131427408;
    public static final  int imageCropOutlineGridColor = 2131427409;
    public static final  int lightgray = 2131427410;
    public static final  int material_blue_grey_800 = 2131427412;
    public static final  int material_blue_grey_900 = 2131427413;
    public static final  int material_blue_grey_950 = 2131427414;
    public static final  int material_deep_teal_200 = 2131427415;
    public static final  int material_deep_teal_500 = 2131427416;
    public static final  int material_grey_100 = 2131427417;
    public static final  int material_grey_300 = 2131427418;
    public static final  int material_grey_50 = 2131427419;
    public static final  int material_grey_600 = 2131427420;
    public static final  int material_grey_800 = 2131427421;
    public static final  int material_grey_850 = 2131427422;
    public static final  int material_grey_900 = 2131427423;
    public static final  int pageFormatPopupBgColor = 2131427426;
    public static final  int pageFormatPopupItemSelectedColor = 2131427427;
    public static final  int pageFormatPopupItemUnSelectedColor = 2131427428;
    public static final  int primary_dark_material_dark = 2131427432;
    public static final  int primary_dark_material_light = 2131427433;
    public static final  int primary_material_dark = 2131427434;
    public static final  int primary_material_light = 2131427435;
    public static final  int primary_text_default_material_dark = 2131427436;
    public static final  int primary_text_default_material_light = 2131427437;
    public static final  int primary_text_disabled_material_dark = 2131427438;
    public static final  int primary_text_disabled_material_light = 2131427439;
    public static final  int ripple_material_dark = 2131427442;
    public static final  int ripple_material_light = 2131427443;
    public static final  int scannerBgColor = 2131427444;
    public static final  int secondary_text_default_material_dark = 2131427445;
    public static final  int secondary_text_default_material_light = 2131427446;
    public static final  int secondary_text_disabled_material_dark = 2131427447;
    public static final  int secondary_text_disabled_material_light = 2131427448;
    public static final  int separatorColor = 2131427449;
    public static final  int sharePopupBgColor = 2131427452;
    public static final  int stampSelectionBgColor = 2131427453;
    public static final  int switch_thumb_disabled_material_dark = 2131427454;
    public static final  int switch_thumb_disabled_material_light = 2131427455;
    /**
     * This pair jumps to 2131427496 and 2131427497, above the neighbours on either side
     * (2131427455 and 2131427456), another place where value order and name order differ.
     */
    public static final  int switch_thumb_material_dark = 2131427496;
    public static final  int switch_thumb_material_light = 2131427497;
    public static final  int switch_thumb_normal_material_dark = 2131427456;
    public static final  int switch_thumb_normal_material_light = 2131427457;
    public static final  int unselectedTextColor = 2131427459;
    /**
     * The last field in the list is not the largest value: 2131427468 is below the 2131427497
     * above, so take the upper bound of the range from the values, not from the final line.
     */
    public static final  int yellow = 2131427468;
}
