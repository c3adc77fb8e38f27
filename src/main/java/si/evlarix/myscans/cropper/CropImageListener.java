/*
 * Callbacks for a touch at a point, its release, and a loaded image.
 */
package si.evlarix.myscans.cropper;

public interface CropImageListener {
	void onTouchAt(float x, float y);
	void onTouchRelease();
	void onImageReady();
}
