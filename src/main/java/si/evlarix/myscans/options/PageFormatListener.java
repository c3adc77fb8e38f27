package si.evlarix.myscans.options;

/**
 * Receives the format chosen in PageFormatPopup.
 */
public interface PageFormatListener {
	/**
	 * @param format
	 *            the selected format
	 * @param ratio
	 *            width to height ratio, 0 when unknown
	 */
	void onRatioChanged(PageFormat format, float ratio);
}
