/*
 * Callbacks for the three stamp actions: take a photo, create a new stamp, or edit one.
 */
package si.evlarix.myscans.annotations;

public interface StampActionListener {
	void onTakePhoto();
	void onCreateNew();
	void onEdit();
}
