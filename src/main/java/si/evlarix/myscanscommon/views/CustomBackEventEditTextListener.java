package si.evlarix.myscanscommon.views;

/**
 * Hears Back on a CustomBackEventEditText, with the text that the field holds.
 */
public interface CustomBackEventEditTextListener {
    void onEditTextBackEvent(String text);
}
