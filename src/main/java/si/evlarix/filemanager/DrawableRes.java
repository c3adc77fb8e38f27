package si.evlarix.filemanager;

/**
 * Drawable ids under the names the code reads them by: the values of the R class for the
 * drawables of those names.
 */
public final class DrawableRes {
    /**
     * R here is this package's own class, so no import is needed; each field copies its value.
     */
    public static final int fm_encrypted_document_2 = R.drawable.fm_encrypted_document_2;
    public static final int fm_folder_icon_closed_2 = R.drawable.fm_folder_icon_closed_2;
    public static final int fm_grid_icon = R.drawable.fm_grid_icon;
    public static final int fm_page_dot = R.drawable.fm_page_dot;
    public static final int password_field = R.drawable.password_field;
    public static final int password_field_dot = R.drawable.password_field_dot;
}
