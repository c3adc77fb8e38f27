package si.evlarix.res;

/**
 * Style ids under the names the code reads them by: the values of the app's R class.
 */
public final class StyleIds {
    /**
     * Same value as R.style.PopupAnimation; renaming the style breaks compiling here.
     */
    public static final int PopupAnimation = R.style.PopupAnimation;
}
