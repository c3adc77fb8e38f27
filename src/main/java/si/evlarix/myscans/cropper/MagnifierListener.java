/*
 * Hooks called just before and just after a magnified view is drawn.
 */
package si.evlarix.myscans.cropper;

public interface MagnifierListener {
	void onBeforeDraw();
	void onAfterDraw();
}
