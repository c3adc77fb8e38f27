/*
 * Collects the styleable arrays and attribute indexes of three custom views, each field assigned
 * straight from the generated R class so its value follows whatever the resource build assigns.
 * Each int[] is the attribute set to hand to obtainStyledAttributes, and each int below it is a
 * position in the TypedArray that call returns, meaningful only together with the array its prefix
 * names.
 */
package si.evlarix.res;

/**
 * Styleables under the names the code reads them by: the values of the app's R class.
 */
public final class AttributeIds {
    /**
     * The array fields refer to R's own arrays rather than to copies, so a write to one of their
     * elements would show through both names.
     */
    public static final int[] MyHorizontalListView = R.styleable.MyHorizontalListView;
    public static final int MyHorizontalListView_pageSize = R.styleable.MyHorizontalListView_pageSize;
    public static final int[] TutorialView = R.styleable.TutorialView;
    public static final int TutorialView_tutorialText1 = R.styleable.TutorialView_tutorialText1;
    public static final int TutorialView_tutorialText2 = R.styleable.TutorialView_tutorialText2;
    /**
     * Every CircularMeter index below, from textSize to typeface, is a position in this one array
     * and is read by its name as it stands.
     */
    public static final int[] CircularMeter = R.styleable.CircularMeter;
    public static final int CircularMeter_textSize = R.styleable.CircularMeter_textSize;
    public static final int CircularMeter_textColor = R.styleable.CircularMeter_textColor;
    public static final int CircularMeter_metricSize = R.styleable.CircularMeter_metricSize;
    public static final int CircularMeter_metricText = R.styleable.CircularMeter_metricText;
    public static final int CircularMeter_range = R.styleable.CircularMeter_range;
    public static final int CircularMeter_mOneWidth = R.styleable.CircularMeter_mOneWidth;
    public static final int CircularMeter_mTwoWidth = R.styleable.CircularMeter_mTwoWidth;
    public static final int CircularMeter_mThreeWidth = R.styleable.CircularMeter_mThreeWidth;
    public static final int CircularMeter_mOneColor = R.styleable.CircularMeter_mOneColor;
    public static final int CircularMeter_mTwoColor = R.styleable.CircularMeter_mTwoColor;
    public static final int CircularMeter_mThreeColor = R.styleable.CircularMeter_mThreeColor;
    public static final int CircularMeter_typeface = R.styleable.CircularMeter_typeface;
}
