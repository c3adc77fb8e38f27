package si.evlarix.res;

/**
 * Drawable ids under the names the code reads them by: the values of the app's R class for the
 * drawables of those names.
 */
public final class DrawableIds {
    public static final int camera_cancel_icon = R.drawable.camera_cancel_icon;
}
