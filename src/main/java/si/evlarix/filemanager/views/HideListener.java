package si.evlarix.filemanager.views;

/**
 * Told when an AutoHideLayout has finished hiding.
 */
public interface HideListener {
    /**
     * Called after the hide has finished, not when it starts.
     */
    void onHidden();
}
