/*
 * Callback that a stamp selection fires when its delete handle is pressed and then released.
 */
package si.evlarix.myscans.annotations;

public interface CancelListener {
	void onCancel();
}
