/*
 * Central paths and settings for OCR language data: the language and tessdata directories under
 * the app's external data directory, the download-address preference key with its default, and a
 * fixed list of language codes.
 */
package si.evlarix.myscans.ocr;

import si.evlarix.myscans.imaging.MediaStorage;

public class OcrPaths {

	public static final String DIR_LANGUAGE = MediaStorage.getExternalDataDir()
			+ "/Language/";
	/**
	 * Ends with a slash because callers append file names directly to it.
	 */
	public static final String DIR_TESSDATA = MediaStorage.getExternalDataDir()
			+ "/Language/tessdata/";
	public static boolean verbose = false;
	/** Setting: the address that language data is downloaded from, <code>.traineddata.zip below it. */
	public static final String PREF_LANGUAGE_URL = "languageDataUrl";
	public static final String DEFAULT_LANGUAGE_URL = "http://localhost:8080/languages/";
	public static final String[] LANGUAGE_CODES = new String[]{"deu", "eng",
					"fra", "ita", "por", "spa"};

}
