/*
 * Eraser choices read by layoutViewRect, defaulting to the widest size and white.
 */
package si.evlarix.myscans.annotations;

public class EraserSettings {
	public EraserSize size = EraserSize.SIZE_3;
	public EraserColor color = EraserColor.COLOR_0;
}
