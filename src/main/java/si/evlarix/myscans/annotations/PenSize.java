/*
 * Pen widths in dp before zoom. layoutViewRect sets width / scaleX * density, so SIZE_3 at zoom 1
 * and density 2 sets a stroke width of 40 view units.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum PenSize {
	SIZE_0(2,DrawableIds.annotate_size_0, DrawableIds.annotate_size_0_sel), SIZE_1(5,DrawableIds.annotate_size_1, DrawableIds.annotate_size_1_sel), SIZE_2(10,DrawableIds.annotate_size_2, DrawableIds.annotate_size_2_sel), SIZE_3(20,DrawableIds.annotate_size_3, DrawableIds.annotate_size_3_sel);
	
	public float width;
	public int labelRes;
	public int selectedRes;
	
	PenSize(float width, int labelRes, int selectedRes) {
		this.width = width;
		this.labelRes = labelRes;
		this.selectedRes = selectedRes;
	}
}
