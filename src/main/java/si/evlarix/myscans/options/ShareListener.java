/*
 * Callbacks for the four actions that SharePopup offers.
 */
package si.evlarix.myscans.options;

public interface ShareListener {
	void onPrint();
	void onMail();
	void onGallery();
	void onFax();
}
