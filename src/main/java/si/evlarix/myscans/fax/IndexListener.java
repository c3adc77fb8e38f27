/*
 * Callback that reports a chosen integer index to a listener.
 */
package si.evlarix.myscans.fax;

public interface IndexListener {
	void onIndexSelected (int index);
}
