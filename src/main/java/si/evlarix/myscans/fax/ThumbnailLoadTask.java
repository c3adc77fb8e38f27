/*
 * Renders one page index off the UI thread at the adapter's thumbnail size, using FIT_IN, no
 * rotation and RGB_565. It then clears the adapter's in-progress marker and rebinds the list.
 */
package si.evlarix.myscans.fax;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import si.evlarix.myscans.imaging.ScaleMode;

class ThumbnailLoadTask extends AsyncTask<Integer, Void, Bitmap> {
	final ThumbnailAdapter adapter;
	ThumbnailLoadTask(ThumbnailAdapter fileAdapter) {
		adapter = fileAdapter;
	}
	@Override
	protected Bitmap doInBackground(Integer... args) {
		Bitmap bmp = PageRenderer.renderPage(adapter.document, args[0], (float)adapter.thumbWidth, (float)adapter.thumbHeight, 0, ScaleMode.FIT_IN, Bitmap.Config.RGB_565);
		// The bitmap is cached before returning, so the rebind in onPostExecute finds it.
		adapter.cacheBitmap(args[0], bmp);
		return bmp;
	}
	@Override
	protected void onPostExecute(Bitmap bmp) {
		// Clearing the marker lets the next bind of an uncached page start another task.
		adapter.loadingTask = null;
		adapter.notifyDataSetChanged();
	}
}
