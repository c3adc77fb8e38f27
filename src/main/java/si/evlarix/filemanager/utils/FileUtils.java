/*
 * Path helpers and file operations for the store under external storage. The app, documents and
 * temp directories all derive from the root directory setting; copies and moves work file by file
 * or down whole trees, and temp directories whose time has passed are pruned. Copy and move report
 * success as a boolean instead of throwing, and moveRecursive relies on copyRecursive's combined
 * result before it deletes anything. copyItemsToTemp ties these together: it makes a temp
 * directory that expires a day later and copies each file entry's document into it.
 */
package si.evlarix.filemanager.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.Settings2;

/**
 * File helpers of the document store. Paths are plain strings; the app directory is the root
 * directory setting under external storage.
 */
public class FileUtils {

	public static String getAppDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + Settings2.getRootDir();
	}

	public static String getDocumentsDirectory() {
		return getAppDirectory() + "/Documents";
	}

	/**
	 * A temp directory is named after the time it may be deleted at.
	 */
	public static String getTempDirectory(long expiresAt) {
		// The directory name is the expiry time in milliseconds, which deleteOldTempDirs later
		// parses back; mkdirs also creates the Temp parent on first use.
		File dir = new File(getAppDirectory() + "/Temp/" + expiresAt);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void deleteOldTempDirs() {
		File[] dirs = new File(getAppDirectory() + "/Temp").listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				try {
					// A name that is not a number throws here and its directory is left in place;
					// a numeric name below the current time is due for deletion.
					if (Long.parseLong(dir.getName()) < System.currentTimeMillis()) {
						deleteRecursive(dir);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	public static boolean copyFile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			try {
				// The target's parent folders are created first, otherwise opening the output
				// stream fails for a new directory.
				new File(to).getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(to);
				try {
					// Both streams are closed in finally blocks, so a failed copy still releases
					// them before the method returns false.
					copyStream(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyRecursive(String from, String to) {
		File source = new File(from);
		boolean copied = true;
		if (source.isDirectory()) {
			new File(to).mkdirs();
			String[] children = source.list();
			for (String child : children) {
				// &= keeps copying the remaining children after a failure, but one failed child
				// makes the whole result false.
				copied &= copyRecursive(new File(source, child).getPath(), new File(to, child).getPath());
			}
		} else if (source.exists()) {
			copied = copyFile(from, to);
		}
		return copied;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Renames, or copies and deletes where a rename is not possible.
	 */
	public static boolean moveFile(String from, String to) {
		File source = new File(from);
		if (!source.exists()) {
			return false;
		}
		new File(to).getParentFile().mkdirs();
		// && binds before ||, so copy and delete run only when rename fails, and the result is
		// then true only when the copy succeeded and the source was removed.
		return source.renameTo(new File(to)) || copyFile(from, to) && source.delete();
	}

	public static void moveRecursive(String from, String to) {
		// The source is deleted only when every file was copied.
		if (copyRecursive(from, to)) {
			deleteRecursive(new File(from));
		}
	}

	public static void deleteRecursive(File file) {
		// listFiles gives null for a plain file, so the recursion stops there and only delete
		// runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	public static String removeExtension(String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot, so ".nomedia" stays whole, while "scan.v2.pdf" becomes
		// "scan.v2".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return;
		}
		try {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality 100 is the highest; an IOException from opening or closing the file is
				// swallowed, so the caller gets no signal.
				bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * The thumbnail image of an entry: a file's lies in its folder's thumbnails, a folder's in its
	 * own.
	 */
	public static String getItemPath(BaseEntry item) {
		// Files take the folder key from getStorageIndex and folders from getSize; the thumbnail
		// path for that key is then suffixed with the entry's extension.
		int folderKey = item instanceof FileEntry ? item.getStorageIndex() : item.getSize();
		return getAppDirectory() + FileSystemManager.getOrCreateInstance().getThumbnailPath(folderKey) + item.getExtension();
	}

	/**
	 * Copies the documents of the file entries into a new temp directory, under their names, and
	 * returns the copies' paths.
	 */
	public static String[] copyItemsToTemp(List<BaseEntry> items, ProgressListener listener) {
		// The expiry is a day ahead, so deleteOldTempDirs keeps these copies for at least that
		// long.
		String dir = getTempDirectory(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
		String[] paths = new String[items.size()];
		int done = 0;
		for (BaseEntry item : items) {
			if (item instanceof FileEntry) {
				String path = dir + "/" + item.getName() + Settings2.getExtension();
				copyFile(((FileEntry) item).getFullPath(), path);
				// Only file entries fill their slot; other entries leave null at their index, so
				// the array always matches items in length.
				paths[done] = path;
			}
			done++;
			if (listener != null) {
				listener.onProgress(done, 1f);
			}
		}
		return paths;
	}
}
