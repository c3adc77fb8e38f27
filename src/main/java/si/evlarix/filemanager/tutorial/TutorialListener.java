package si.evlarix.filemanager.tutorial;

/**
 * Told when the user taps a visible tutorial overlay away.
 */
public interface TutorialListener {
    /**
     * Carries no detail of which overlay or target was tapped.
     */
    void onTutorialEvent();
}
