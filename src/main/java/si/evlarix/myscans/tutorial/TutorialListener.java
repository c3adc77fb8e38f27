/*
 * Callback TutorialView fires when a tap dismisses the visible overlay.
 */
package si.evlarix.myscans.tutorial;

public interface TutorialListener {
    public void onTutorialTap();
}
