package si.evlarix.filemanager.popups;

/**
 * Choices of the share popup; the popup is dismissed before each call.
 */
public interface ShareListener {
	/**
	 * One method per choice, so a new choice means a new method in every implementation.
	 */
	void onShareAll();
	void onGallery();
	void onOption3();
	void onShareTarget0();
	void onShareTarget1();
	void onOpenWith();
}
