/*
 * Four stamp sizes, each a width paired with drawable ids for its normal and selected icons. They
 * share icon ids with PenSize and EraserSize but carry larger widths.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum StampSize {
	SIZE_0(5,DrawableIds.annotate_size_0, DrawableIds.annotate_size_0_sel), SIZE_1(10,DrawableIds.annotate_size_1, DrawableIds.annotate_size_1_sel), SIZE_2(15,DrawableIds.annotate_size_2, DrawableIds.annotate_size_2_sel), SIZE_3(25,DrawableIds.annotate_size_3, DrawableIds.annotate_size_3_sel);
	
	public float width;
	public int labelRes;
	public int selectedRes;
	
	StampSize(float width, int labelRes, int selectedRes) {
		this.width = width;
		this.labelRes = labelRes;
		this.selectedRes = selectedRes;
	}
}
