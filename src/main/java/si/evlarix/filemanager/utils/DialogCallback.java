package si.evlarix.filemanager.utils;

/**
 * Answers of a confirm dialog built by DialogUtils.
 */
public interface DialogCallback {
    /**
     * There is no cancel answer, because the dialog cannot be cancelled.
     */
    void onPositive();

    void onNeutral();
}
