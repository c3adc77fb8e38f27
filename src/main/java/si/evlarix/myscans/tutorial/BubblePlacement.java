/*
 * Side of the target on which TutorialView places its bubble.
 */
package si.evlarix.myscans.tutorial;

public enum BubblePlacement {
    LEFT, TOP, RIGHT, BOTTOM
}
