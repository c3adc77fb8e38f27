/*
 * Holds one shared store of annotation state: the active tool mode, the pen, eraser and stamp
 * settings objects, and the stamp image files in the app-private "stamps" directory. initialize
 * fills the file list from disk. saveStamp writes a new PNG, puts its name at the front of the
 * list and selects it, and deleteStamp removes both the list entry and the file. The selected
 * filename is shared state whose suffix also decides the selected kind.
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import si.evlarix.myscans.imaging.ImageUtils;

public class StampManager
{
	private AnnotationTool mode = AnnotationTool.NONE; 
	private PenSettings callbacks = new PenSettings();
	private EraserSettings itemCallbacks = new EraserSettings();
	private StampSettings settings = new StampSettings();
	/** Filename of the selected stamp. */
	private String selectedFile = null;
	private static StampManager instance;
	/** List of stamp filenames */
	private ArrayList<String> stampFiles = new ArrayList<String>();
	
	/**
	 * Creates the instance lazily, so every caller shares the same mode, settings, stamp list and
	 * selection.
	 */
	public static StampManager getInstance()
	{
		if(instance == null)
		{
			instance = new StampManager();
		}
		return instance;
	}
	
	/**
	 * Must run before the stamp list is read, because the list stays empty until this loads it
	 * from the directory.
	 */
	public void initialize(Context context)
	{
		loadStampFiles(context);
	}
	
	/**
	 * Choosing the tool that is already active switches it off, so toggling the same tool twice
	 * returns to NONE.
	 */
	public void toggleMode(AnnotationTool mode)
	{
		if(mode == this.mode)
		{
			this.mode = AnnotationTool.NONE;
		}
		else
		{
			this.mode = mode;
		}
	}
	
	public AnnotationTool getMode()
	{
		return mode;
	}
	
	public PenSettings getCallbacks()
	{
		return callbacks;
	}
	
	public void setCreatedCallback(PenSize listener)
	{
		callbacks.size = listener;
	}

	public void setDeletedCallback(PenColor listener)
	{
		callbacks.color = listener;
	}

	public void setSelectedCallback(PenOpacity listener)
	{
		callbacks.opacity = listener;
	}
	
	public EraserSettings getItemCallbacks()
	{
		return itemCallbacks;
	}
	
	public void setItemClickCallback(EraserSize listener)
	{
		itemCallbacks.size = listener;
	}

	public void setItemLongClickCallback(EraserColor listener)
	{
		itemCallbacks.color = listener;
	}
	
	public StampSettings getSettings()
	{
		return settings;
	}
	
	public void setSize(StampSize size)
	{
		settings.size = size;
	}
	
	public void setIntensity(BlurIntensity intensity)
	{
		settings.intensity = intensity;
	}

	/**
	 * Only names containing "img" are kept. The names are sorted ascending and each is inserted at
	 * position 0, which leaves the list in descending order, so the highest zero-padded number
	 * comes first: [img_00000001…, img_00000002…] becomes [img_00000002…, img_00000001…].
	 */
	private void loadStampFiles(Context context)
	{
		File dir = context.getDir("stamps", Context.MODE_PRIVATE);
		String[] files = dir.list();
		Arrays.sort(files);
		stampFiles.clear();
		for(String filePath : files)
		{
			if(filePath.contains("img"))
			{
				stampFiles.add(0, filePath);
				Log.e("TAG", "Stamp file added: " + stampFiles.get(0));
			}
		}
	}
	
	/**
	 * The new file is numbered one past the highest existing number, padded to eight digits, with
	 * _st for stamps and _si for signatures; with a largest number of 7 and forStamp true, the
	 * name is img_00000008_st.png. The name is added at the front, matching the newest-first
	 * order, and selected only when the write succeeds.
	 */
	public void saveStamp(Context context, Bitmap bitmap, boolean forStamp)
	{
		File dir = context.getDir("stamps", Context.MODE_PRIVATE);
		int index = nextStampIndex(context) + 1;
		String stampFileName = String.format("%08d", index);
		if(forStamp)
		{
			stampFileName = "img_" + stampFileName + "_st.png";
		}
		else
		{
			stampFileName = "img_" + stampFileName + "_si.png";
		}
		Log.e("TAG", "New stamp file added: " + index);
		File saved = new File(dir, stampFileName);
		if(saveBitmap(bitmap, saved.getAbsolutePath()))
		{
			stampFiles.add(0, stampFileName);
			selectedFile = stampFileName;
		}
	}
	
	/** Save a bitmap to a file in PNG format.
	 * @param bitmap The bitmap to save.
	 * @param path The full filesystem path to save to.
	 * @return Success
	 */
	public boolean saveBitmap(Bitmap bitmap, String path)
	{
		File file = new File(path);
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the part between the first and second underscore of each "img" name as its number
	 * (img_00000007_st.png gives 7) and returns the largest, or 0 when there are none.
	 */
	private int nextStampIndex(Context context)
	{
		File dir = context.getDir("stamps", Context.MODE_PRIVATE);
		String[] files = dir.list();
		int maxNum = 0;
		for(String filePath : files)
		{
			if(filePath.contains("img"))
			{
				int fileNum = Integer.valueOf(filePath.split("_")[1]);
				if(fileNum > maxNum)
				{
					maxNum = fileNum;
				}
			}
		}
		return maxNum;
	}

	public ArrayList<String> getStampFiles()
	{
		return stampFiles;
	}
	
	public boolean hasStamps()
	{
		return !stampFiles.isEmpty();
	}
	
	public void setSelectedFile(String select)
	{
		selectedFile = select;
	}
	
	public File getStampFile(Context context, String filename)
	{
		File dir = context.getDir("stamps", Context.MODE_PRIVATE);
		File file = new File(dir, filename);
		return file;
	}
	
	private int indexOfStamp(String filename)
	{
		for(int i = 0; i < stampFiles.size(); i++)
		{
			if(stampFiles.get(i).equals(filename))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The list entry and the file are removed only when the name is in the list, but the selection
	 * is cleared whenever it equals the name.
	 */
	public void deleteStamp(Context context, String filename)
	{
		int index = indexOfStamp(filename);
		boolean success = false;
		if(index != -1)
		{
			stampFiles.remove(index);
			success = getStampFile(context, filename).delete();
		}
		Log.e("STAMP delete", "Stamp deleted " + filename + " " + index + " " + success);
		if(filename.equals(selectedFile))
		{
			selectedFile = null;
		}
	}

	public String getSelectedFile()
	{
		return selectedFile;
	}
	
	public String getSelectedFilePath(Context context)
	{
		return getStampFile(context, getSelectedFile()).getAbsolutePath();
	}

	/**
	 * The kind comes from the name's suffix, checking "st" before "si". Returns null when nothing
	 * is selected or neither matches.
	 */
	public StampKind getSelectedType()
	{
		if(selectedFile != null)
		{
			if(selectedFile.contains("st"))
			{
				return StampKind.STAMP;
			}
			else if(selectedFile.contains("si"))
			{
				return StampKind.SIGNATURE;
			}
		}
		return null;
	}

	public Bitmap decodeStamp(Context context, String filename)
	{
		return BitmapFactory.decodeFile(getStampFile(context, filename).getAbsolutePath());
	}
	
	public Bitmap decodeScaledStamp(Context context, String filename, int width, int height)
	{
		return ImageUtils.loadScaledBitmap(getStampFile(context, filename).getAbsolutePath(), width, height, 0);
	}
}
