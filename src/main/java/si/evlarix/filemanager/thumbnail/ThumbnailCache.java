/*
 * Produces thumbnail image files for entries and returns their paths. Each requestThumbnail call
 * runs a ThumbnailTask on this instance's single worker thread, which calls renderThumbnail. A
 * file gets one image from the activity. A folder gets a composite of up to four child thumbnails,
 * built by recursing into the children and laying them out with ThumbnailComposer. An image
 * already at the entry's path is reused without rendering.
 */
package si.evlarix.filemanager.thumbnail;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.StringListener;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.GridLayout;

public class ThumbnailCache {
	/**
	 * One thread, so this instance's requests run one after another.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	public void requestThumbnail(BaseFolderActivity renderer, View view,
			BaseEntry item, StringListener listener) {

		ThumbnailTask renderingTask = new ThumbnailTask(this, renderer, view,
				item, listener);
		renderingTask.executeOnExecutor(executor);
	}

	private static final String TAG = ThumbnailCache.class.getSimpleName();

	final String renderThumbnail(BaseFolderActivity renderer, int width,
			int height, BaseEntry item, int recursionLevel) {
		// The task starts at level 0, so nesting deeper than 3 yields null, which the parent
		// folder skips.
		if (!(recursionLevel <= 3))
			return null;

		String thumbnailPath = null;

		if (item instanceof FileEntry) {
			thumbnailPath = si.evlarix.filemanager.utils.FileUtils
					.getItemPath(item);
			File thumbnailFile = new File(thumbnailPath);
			if (!thumbnailFile.exists()) {
				float scale = renderer.getDensity();

				// Requests the view width and that width divided by display density, so 300 at
				// density 2 gives 300 by 150.
				Bitmap itemThumbnail = renderer.createThumbnail(
						(int) (width), (int) (width / scale),
						(FileEntry) item);
				si.evlarix.filemanager.utils.FileUtils.saveBitmap(itemThumbnail, thumbnailPath,
						Bitmap.CompressFormat.PNG);
			}
		} else if (item instanceof FolderEntry) {
			thumbnailPath = si.evlarix.filemanager.utils.FileUtils
					.getItemPath(item);

			File thumbnailFile = new File(thumbnailPath);

			if (!thumbnailFile.exists()) {
				if (item.getExtension() == null
						|| "".equals(item.getExtension())
						|| "null".equals(item.getExtension()))
					item.setExtension(thumbnailPath);

				float scale = renderer.getDensity();

				// The canvas is one grid cell wide and as tall as that width divided by density,
				// so 240 at density 2 gives 240 by 120.
				float wUnscaled = GridLayout.getInstance().getFileCellWidth();
				float hUnscaled = wUnscaled / scale;

				Bitmap bitmapEmpty = Bitmap.createBitmap((int) wUnscaled, (int) hUnscaled,
						Bitmap.Config.ARGB_8888);

				ThumbnailComposer iconsCell = new ThumbnailComposer(renderer);
				List<ThumbnailItem> fileLabels = new ArrayList<ThumbnailItem>();
				int numLimit = 0;

				boolean isFolder = false;
				boolean isProtected = false;

				// Children are fetched by the folder's getSize() value. The counter rises before
				// the check, so at most four children are used.
				for (BaseEntry itm : FileSystemManager.getOrCreateInstance()
						.getItems(item.getSize())) {

					numLimit++;

					if (numLimit > 4)
						break;

					// The flags are reset for each child, and a folder counts as protected when
					// its relative path is non-empty.
					if (itm instanceof FileEntry) {
						isFolder = false;
						isProtected = false;
					} else if (itm instanceof FolderEntry) {
						isFolder = true;
						if (((FolderEntry) itm).getRelativePath() != null
								&& !"".equals(((FolderEntry) itm)
										.getRelativePath())) {
							isProtected = true;
						} else {
							isProtected = false;
						}
					}

					String labelThumbnailPath = renderThumbnail(renderer,
							width, height, itm, recursionLevel + 1);

					if (labelThumbnailPath != null) {
						ThumbnailItem currentItem = new ThumbnailItem(
								labelThumbnailPath, itm.getName(), isFolder,
								isProtected);

						if (currentItem.getPath() != null)
							fileLabels.add(currentItem);
					}
				}

				Bitmap resultThumbnail = bitmapEmpty;
				if (!fileLabels.isEmpty()) {
					resultThumbnail = iconsCell.compose(bitmapEmpty,
							fileLabels, (int) wUnscaled, (int) hUnscaled);
				}

				si.evlarix.filemanager.utils.FileUtils.saveBitmap(resultThumbnail, thumbnailPath,
						Bitmap.CompressFormat.PNG);
			}
		}

		return thumbnailPath;
	}
}
