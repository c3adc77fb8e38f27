package si.evlarix.myscans.ocr;

import si.evlarix.myscans.imaging.MediaStorage;

public class OcrPaths {

	public static final String DIR_LANGUAGE = MediaStorage.getExternalDataDir()
			+ "/Language/";
	public static final String DIR_TESSDATA = MediaStorage.getExternalDataDir()
			+ "/Language/tessdata/";
	public static boolean verbose = false;
	public static final String[] LANGUAGE_CODES = new String[]{"deu", "eng",
					"fra", "ita", "por", "spa"};

}
