/*
 * Singleton that splits the screen into a file grid between header and footer and a folder strip,
 * storing each tile's offset as a GridCell and mapping touch points back to cells. The setters
 * feed the sizes: header and footer heights and the grid width need to be set before
 * setFolderAreaBottom and setViewWidth, which derive gridHeight or store viewWidth and rebuild a
 * cell list only when that value changes. findCellAt, findFileAt and getCell read the lists built
 * there, so they need a layout to have run first.
 */
package si.evlarix.filemanager.model;

import java.util.ArrayList;
import java.util.List;

public class GridLayout {
    private final static String tag = GridLayout.class.getSimpleName();

    private static volatile GridLayout instance = null;
    /**
     * Sizes and counts derived by the setters and layout methods; all start at 0.
     */
    private int viewWidth, gridWidth, gridHeight, headerHeight, footerHeight, fileCellWidth, fileCellHeight, fileCount, folderCellHeight, folderCount, folderCellWidth, folderAreaTop, folderAreaBottom;
    private List<GridCell> fileCells, folderCells;

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * constructor
     */
    private GridLayout() {
    }

    /**
     * get instance.
     *
     * @return GridLayout instance
     */
    public static GridLayout getInstance() {
        if (null == instance) {
            synchronized (FileSystemManager.class) {
                if (null == instance) {
                    instance = new GridLayout();
                }
            }
        }

        return instance;
    }

    /**
     * Row-major column offset: index 7 with 3 columns and width 100 is column 1, so x is 100.
     */
    public int computeFileX(int index, int cellWidth, int columnCount) {
        return (index % columnCount) * cellWidth;
    }

    public int computeFileY(int index, int cellHeight, int columnCount) {
        // Integer division already truncates, so floor changes nothing for a non-negative index;
        // index 7 with 3 columns gives row 2, so y is twice the cell height.
        int row = (int)Math.floor(index / columnCount);
        return row * cellHeight;
    }

    /**
     * Same row-major formulas as the file versions, applied to the folder strip.
     */
    public int computeFolderX(int index, int cellWidth, int columnCount) {
        return (index % columnCount) * cellWidth;
    }

    public int computeFolderY(int index, int cellHeight, int columnCount) {
        int row = (int)Math.floor(index / columnCount);
        return row * cellHeight;
    }

    /**
     * Rebuilds the file cells from scratch: with gridWidth 300, gridHeight 400, 3 columns and 4
     * rows it makes 12 cells of 100 by 100, and cell 7 lands at (100, 200). A zero column or row
     * count throws ArithmeticException.
     */
    public void layoutFiles(int columnCount, int rowCount) {
        fileCells = new ArrayList<>();

        fileCount = columnCount * rowCount;
        GridCell fileCell;
        fileCellWidth = gridWidth / columnCount;
        fileCellHeight = gridHeight / rowCount;
        // add files to file grid.
        int cellX, cellY;
        for (int i = 0; i < fileCount; i++) {
            cellX = computeFileX(i, fileCellWidth, columnCount);
            cellY = computeFileY(i, fileCellHeight, columnCount);
            fileCell = new GridCell(i, cellX, cellY, CellType.FILE);
            // Inserting at position i into a list of size i appends, so list position equals cell
            // index.
            fileCells.add(i, fileCell);
        }
    }

    public void layoutFolders(int folderColumnCount, int folderRowCount) {
        folderCells = new ArrayList<>();

        folderCount = folderColumnCount * folderRowCount;
        GridCell folderCell;
        folderCellWidth = gridWidth / folderColumnCount;
        // Folder cell height is derived from viewWidth: a viewWidth of 600 with 2 rows gives 300.
        folderCellHeight = viewWidth / folderRowCount;
        // add folders.
        int cellX, cellY;
        for (int i = 0; i < folderCount; i++) {
            cellX = computeFolderX(i, folderCellWidth, folderColumnCount);
            cellY = computeFolderY(i, folderCellHeight, folderColumnCount);
            folderCell = new GridCell(i, cellX, cellY, CellType.FOLDER);
            folderCells.add(i, folderCell);
        }
    }

    public GridCell findFileAt(float x, float y) {
        // Shifts y from screen coordinates into grid coordinates; a point above the header gives a
        // negative y.
        y -= headerHeight;
        for (GridCell cell : fileCells) {
            // Only the right and bottom edges are tested; this finds the right cell because cells
            // are scanned in row-major order, so every earlier cell fails either on y (earlier
            // row) or on x (earlier column in the same row). Points past the last column or row
            // return null.
            if (x < cell.getX() + fileCellWidth && y < cell.getY() + fileCellHeight) {
                return cell;
            }
        }
        return null;
    }

    public GridCell findCellAt(float x, float y) {
        // Points below folderAreBottom go to the folder cells, offset by folderAreaTop; if no
        // folder cell matches, null is returned without trying the file grid.
        if (y > folderAreaBottom) {
            y -= folderAreaTop;
            for (GridCell cell : folderCells) {
                if (x < cell.getX() + folderCellWidth && y < cell.getY() + folderCellHeight) {
                    return cell;
                }
            }
            return null;
        }

        // Points at or above headerHeight match nothing and fall through to null.
        if (y > headerHeight) {
            y -= headerHeight;
            for (GridCell cell : fileCells) {
                if (x < cell.getX() + fileCellWidth && y < cell.getY() + fileCellHeight) {
                    return cell;
                }
            }
        }

        return null;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setHeaderHeight(int header) {
        headerHeight = header;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public GridCell getCell(int index, CellType type) {
        if (CellType.FILE == type) {
            return fileCells.get(index);
        } else if (CellType.FOLDER == type) {
            // Index wraps modulo the folder count: with 6 folder cells, index 8 returns cell 2; a
            // count of 0 throws ArithmeticException. getInstance() is this same singleton.
            return folderCells.get(index % getInstance().getFolderCount());
        }
        // Types other than FILE and FOLDER have no stored cells.
        return null;
    }

    public void setViewWidth(int width, int folderColumnCount, int folderRowCount) {
        // Relayout happens only when the width changes, so a call with new counts but the same
        // width keeps the old folder cells; the folder cell width comes from gridWidth, so
        // setGridWidth should come first.
        if (width != viewWidth) {
            viewWidth = width;
            layoutFolders(folderColumnCount, folderRowCount);
        }
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int width) {
        gridWidth = width;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFolderAreaBottom() {
        return folderAreaBottom;
    }

    public void setFooterHeight(int footer) {
        footerHeight = footer;
    }

    public int getFileCellWidth() {
        return fileCellWidth;
    }

    public int getFileCellHeight() {
        return fileCellHeight;
    }

    public int getFolderCellHeight() {
        return folderCellHeight;
    }

    public int getFolderCellWidth() {
        return folderCellWidth;
    }

    public int getFolderAreaTop() {
        return folderAreaTop;
    }

    /**
     * Only stored; it is the y offset that findCellAt subtracts for folder hits and does not
     * trigger a relayout.
     */
    public void setFolderAreaTop(int top) {
        folderAreaTop = top;

    }

    public void setFolderAreaBottom(int bottom, int fileColumnCount, int fileRowCount) {
        folderAreaBottom = bottom;

        // Grid height is what remains between header and footer: bottom 1000, footer 100 and
        // header 100 give 800, which with 4 rows gives file cells 200 high.
        int gridHeightNow = folderAreaBottom - footerHeight - headerHeight;
        // Unchanged height skips the relayout, even if the column or row count passed differs.
        if (gridHeightNow != gridHeight) {
            gridHeight = gridHeightNow;
            layoutFiles(fileColumnCount, fileRowCount);
        }
    }
}
