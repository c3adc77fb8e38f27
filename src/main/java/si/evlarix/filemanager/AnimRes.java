package si.evlarix.filemanager;

/**
 * Popup animation styles, as values of the R class.
 */
public final class AnimRes {
    /**
     * A style, not an anim resource: popup animations are set by style id.
     */
    public static final int circular_reveal = R.style.circular_reveal;
}
