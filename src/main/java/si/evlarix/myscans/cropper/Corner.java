/*
 * Three corner positions, each with a column and row of 0 or 1.
 */
package si.evlarix.myscans.cropper;

public enum Corner {

	TOP_LEFT(0, 0), BOTTOM_LEFT(0, 1), TOP_RIGHT(1, 0);
	int column, row;

	private Corner(int x, int y) {
		this.column = x;
		this.row = y;
	}
}
