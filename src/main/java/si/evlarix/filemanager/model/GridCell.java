/*
 * Immutable record of one grid tile: its index in the layout list, its top-left offset measured
 * from the grid area's origin, and its cell type.
 */
package si.evlarix.filemanager.model;

public class GridCell {
    private int index;
    private int x;
    private int y;
    private CellType type;

    public GridCell(int index, int x, int y, CellType type) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public CellType getType() {
        return type;
    }
}
