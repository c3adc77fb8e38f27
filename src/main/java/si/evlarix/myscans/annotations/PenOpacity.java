/*
 * Pen alpha levels; OPACITY_75 computes (int)(255*0.75), which is 191.
 */
package si.evlarix.myscans.annotations;

public enum PenOpacity {
	OPACITY_100(255), OPACITY_75((int)(255*0.75)), OPACITY_50(128), OPACITY_25(64);

	public int alpha;
	
	PenOpacity(int alpha) {
		this.alpha = alpha;
	}
}
