/*
 * Callbacks for the edit button and for picking a stamp in StampPopup.
 */
package si.evlarix.myscans.options;

public interface StampListener {
	public void onEditClicked();
	public void onStampSelected();
}
