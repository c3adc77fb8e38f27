/*
 * Eraser colours paired with icon ids; the values carry no alpha byte, so layoutViewRect sets
 * alpha 0xff after setColor.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum EraserColor {
	COLOR_0(0xffffff,DrawableIds.annotate_pen_color_white), COLOR_1(0x000000,DrawableIds.annotate_pen_color_black);
	
	public int colorValue;
	public int labelRes;
	
	EraserColor(int colorValue, int labelRes) {
		this.colorValue = colorValue;
		this.labelRes = labelRes;
	}
}
