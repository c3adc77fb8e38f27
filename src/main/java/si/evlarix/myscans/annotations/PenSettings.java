/*
 * Pen choices read by layoutViewRect: widest size, red and half opacity by default.
 */
package si.evlarix.myscans.annotations;

public class PenSettings {
	public PenSize size = PenSize.SIZE_3;
	public PenColor color = PenColor.COLOR_2;
	public PenOpacity opacity = PenOpacity.OPACITY_50;
}
