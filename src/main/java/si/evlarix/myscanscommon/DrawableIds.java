/*
 * Gives the myscanscommon code drawable ids through named constants, each field copying one value
 * of the myscansfree R class; nothing is computed, and each field carries the resource's own name.
 */
package si.evlarix.myscanscommon;

import si.evlarix.myscansfree.R;

/**
 * Drawable ids under the names the code reads them by: the values of the app's R class.
 */
public final class DrawableIds {
    /**
     * Names match the resource names one to one, spelling included; renaming a drawable file means
     * renaming its R reference here, or the build fails.
     */
    public static final int fm_picture_boarder = R.drawable.fm_picture_boarder;
    public static final int fm_subfolder_frame = R.drawable.fm_subfolder_frame;
    public static final int share_fax_icon = R.drawable.share_fax_icon;
    public static final int overview_annot_contract = R.drawable.overview_annot_contract;
    public static final int overview_annot_signature = R.drawable.overview_annot_signature;
    public static final int overview_annot_signature_handles = R.drawable.overview_annot_signature_handles;
    public static final int overview_annot_stamp = R.drawable.overview_annot_stamp;
    public static final int overview_annot_stamp_handles = R.drawable.overview_annot_stamp_handles;
    public static final int overview_contract = R.drawable.overview_contract;
    public static final int overview_filter_after = R.drawable.overview_filter_after;
    public static final int overview_filter_before = R.drawable.overview_filter_before;
    public static final int overview_passport = R.drawable.overview_passport;
    public static final int overview_recipe = R.drawable.overview_recipe;
    public static final int overview_ticket = R.drawable.overview_ticket;
    public static final int overview_warranty = R.drawable.overview_warranty;
}
