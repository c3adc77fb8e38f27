package si.evlarix.filemanager.views;

/**
 * The edge a BouncingArrowView points to; the order is that of its arrowOrientation attribute.
 */
public enum Edge {
    /**
     * Do not reorder: the ordinals map to the arrowOrientation values 0 to 3.
     */
    LEFT, TOP, RIGHT, BOTTOM
}
