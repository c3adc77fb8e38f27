/*
 * Passed through BitmapRequest.load into a PageBitmapTask, to receive the bitmap produced for a
 * request.
 */
package si.evlarix.myscans.pages;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapReady(Bitmap bitmap);
}
