/*
 * Nine pen colours paired with icon ids. The values are plain RGB with no alpha byte, so
 * layoutViewRect calls setAlpha with the chosen PenOpacity after setColor; without that call the
 * paint would be fully transparent.
 */
package si.evlarix.myscans.annotations;

import si.evlarix.res.DrawableIds;

public enum PenColor {
	COLOR_0(0x000000,DrawableIds.annotate_pen_color_black), COLOR_1(0xffffff,DrawableIds.annotate_pen_color_white), COLOR_2(0xff0000,DrawableIds.annotate_pen_color_red), COLOR_3(0xff8000,DrawableIds.annotate_pen_color_orange), COLOR_4(0xffff00,DrawableIds.annotate_pen_color_yellow), COLOR_5(0x00ff00,DrawableIds.annotate_pen_color_green), COLOR_6(0x0000ff,DrawableIds.annotate_pen_color_blue), COLOR_8(0x800080,DrawableIds.annotate_pen_color_purple), COLOR_10(0x808080,DrawableIds.annotate_pen_color_gray);
	
	public int colorValue;
	public int labelRes;
	
	PenColor(int colorValue, int labelRes) {
		this.colorValue = colorValue;
		this.labelRes = labelRes;
	}
}
