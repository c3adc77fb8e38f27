/*
 * Callbacks from AddMenuPopup, each given the popup so it can be dismissed.
 */
package si.evlarix.filemanager.popups;

public interface AddMenuListener {
	void onTakePhoto(AddMenuPopup popup);
	void onAddDocument(AddMenuPopup popup);
	void onAddFolder(AddMenuPopup popup);
	void onIntroductionClick(AddMenuPopup popup);
}
