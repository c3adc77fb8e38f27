/*
 * Runs one thumbnail render off the main thread and reports the resulting path to the listener on
 * the main thread.
 */
package si.evlarix.filemanager.thumbnail;

import android.os.AsyncTask;
import android.view.View;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.StringListener;
import si.evlarix.filemanager.model.BaseEntry;

class ThumbnailTask extends AsyncTask<Void, Void, String> {
	private BaseFolderActivity renderer;

	private StringListener listener;

	private int width;

	private int height;

	private BaseEntry item;

	final ThumbnailCache cache;

	ThumbnailTask(ThumbnailCache cache,
			BaseFolderActivity renderer, View view, BaseEntry item,
			StringListener listener) {
		this.cache = cache;
		this.renderer = renderer;
		// The view's size is read when the task is built, so a view that is not yet laid out gives
		// 0.
		this.width = view.getWidth();
		this.height = view.getHeight();
		this.listener = listener;
		this.item = item;
	}

	@Override
	protected
	String doInBackground(Void... params) {
		return cache.renderThumbnail(renderer, width, height, item, 0);
	}

	@Override
	protected
	void onPostExecute(String result) {
		// Null results, such as unsupported entries or folders nested too deep, never reach the
		// listener.
		if (result != null)
			listener.onString(result);
	}
}
