/*
 * Holds one OCR language row: display name, code and installed flag, plus the selection,
 * download-in-progress and percent progress that the language dialog updates.
 */
package si.evlarix.myscans.ocr;

public class LanguageItem {
	private String name;
	private String code;
	/**
	 * The getters return boxed Booleans that are unboxed in if tests, so a null installed value
	 * given to the constructor would throw there.
	 */
	private Boolean installed, selected, downloading;
	private int progress;

	public LanguageItem(String name, String value, Boolean installed) {
		this.name = name;
		this.code = value;
		this.installed = installed;
		this.selected = false;
		this.downloading = false;
		this.progress = 0;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Boolean isInstalled() {
		return installed;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Boolean isSelected() {
		return selected;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public Boolean isDownloading() {
		return downloading;
	}
}
