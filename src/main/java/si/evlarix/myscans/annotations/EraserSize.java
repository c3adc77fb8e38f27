/*
 * Eraser widths in dp before zoom: layoutViewRect divides the width by the view's scale and
 * multiplies by screen density, so SIZE_2 at zoom 2 and density 3 gives a stroke 15 units wide.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum EraserSize {
	SIZE_0(2,DrawableIds.annotate_size_0, DrawableIds.annotate_size_0_sel), SIZE_1(5,DrawableIds.annotate_size_1, DrawableIds.annotate_size_1_sel), SIZE_2(10,DrawableIds.annotate_size_2, DrawableIds.annotate_size_2_sel), SIZE_3(20,DrawableIds.annotate_size_3, DrawableIds.annotate_size_3_sel);
	
	public float width;
	public int labelRes;
	public int selectedRes;
	
	EraserSize(float width, int labelRes, int selectedRes) {
		this.width = width;
		this.labelRes = labelRes;
		this.selectedRes = selectedRes;
	}
}
