package si.evlarix.filemanager.tutorial;

/**
 * The side of the target view on which the tutorial bubble is placed.
 */
public enum ArrowSide {
    /**
     * Same order as the Edge constants: left, top, right, bottom.
     */
    LEFT, TOP, RIGHT, BOTTOM
}
