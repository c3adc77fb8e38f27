package si.evlarix.filemanager;

/**
 * Style ids under the names the code reads them by, as values of the R class.
 */
public final class StyleResourceIds {
    /**
     * Read as a style id, so it comes from R.style rather than R.anim.
     */
    public static final int grow_from_top = R.style.grow_from_top;
}
