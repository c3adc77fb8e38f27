package si.evlarix.filemanager;

/**
 * The attributes of FmTutorialView, as values of the R class.
 */
public final class ActionCallback {
    /**
     * The array lists the attributes; the two ints index into the TypedArray obtained with it.
     */
    public static final int[] FmTutorialView = R.styleable.FmTutorialView;
    public static final int FmTutorialView_fmTutorialText1 = R.styleable.FmTutorialView_fmTutorialText1;
    public static final int FmTutorialView_fmTutorialText2 = R.styleable.FmTutorialView_fmTutorialText2;
}
