package si.evlarix.myscans.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's working files: the data directory, the temp directory with the originals and the
 * filtered images of the open document, new unique paths in them, and JPEG writing.
 */
public class MediaStorage {

	private static final int JPEG_QUALITY = 95;
	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());
	private static File dataDir;

	public static void init(Context context) {
		File external = context.getApplicationContext().getExternalFilesDir(null);
		dataDir = external != null ? external : context.getApplicationContext().getFilesDir();
	}

	public static String getExternalDataDir() {
		return dataDir.getPath();
	}

	public static String getTempDir() {
		return dir("temp").getPath();
	}

	/** A temp directory that prepareTempDirs keeps until the given time (ms). */
	public static String getTempDirFor(long keepUntil) {
		return dir("temp/" + keepUntil).getPath();
	}

	/**
	 * Empties the temp directory, but for the directories of getTempDirFor whose time has not
	 * come, and makes the folders again.
	 */
	public static void prepareTempDirs() {
		File[] entries = dir("temp").listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (!entry.getName().matches("\\d+") || Long.parseLong(entry.getName()) < System.currentTimeMillis())
					delete(entry);
			}
		}
		dir("temp/originals");
		dir("temp/filtered");
	}

	public static String newCamImagePath() {
		return newPath("temp", "cam", ".jpg");
	}

	public static String newPerspectiveImagePath() {
		return newPath("temp", "perspective", ".jpg");
	}

	public static String newTempImagePath() {
		return newPath("temp", "image", ".jpg");
	}

	public static String newTempDataPath() {
		return newPath("temp", "data", ".tmp");
	}

	public static String newOriginalImagePath() {
		return newPath("temp/originals", "page", ".jpg");
	}

	public static String newFilteredImagePath() {
		return newPath("temp/filtered", "page", ".jpg");
	}

	/** Writes a gray, RGB or RGBA Mat as a JPEG. */
	public static boolean saveMat(Mat image, String path) {
		Mat bgr = new Mat();
		if (image.channels() == 4) Imgproc.cvtColor(image, bgr, Imgproc.COLOR_RGBA2BGR);
		else if (image.channels() == 3) Imgproc.cvtColor(image, bgr, Imgproc.COLOR_RGB2BGR);
		else image.copyTo(bgr);
		boolean written = Imgcodecs.imwrite(path, bgr, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, JPEG_QUALITY));
		bgr.release();
		return written;
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Moves the file, copying it where a rename can't; returns the new path, or null. */
	public static String moveFile(String from, String to) {
		if (new File(from).renameTo(new File(to))) return to;
		try (InputStream in = new FileInputStream(from)) {
			if (!copyStreamToFile(in, to)) return null;
		} catch (IOException e) {
			return null;
		}
		new File(from).delete();
		return to;
	}

	public static boolean copyStreamToFile(InputStream in, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A copy of the image among the originals; its path, or null. */
	public static String copyToOriginals(String path) {
		String copy = newOriginalImagePath();
		try (InputStream in = new FileInputStream(path)) {
			return copyStreamToFile(in, copy) ? copy : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether the file holds an image that Android decodes. */
	public static boolean isImageFile(String path) {
		if (path == null) return false;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		return bounds.outWidth > 0 && bounds.outHeight > 0;
	}

	private static String newPath(String folder, String prefix, String extension) {
		return dir(folder).getPath() + "/" + prefix + "_" + lastId.incrementAndGet() + extension;
	}

	private static File dir(String name) {
		File dir = new File(dataDir, name);
		dir.mkdirs();
		return dir;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}
}
