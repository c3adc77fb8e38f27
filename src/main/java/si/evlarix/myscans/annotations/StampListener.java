/*
 * Callback with two events: a move given as dx and dy, and removal.
 */
package si.evlarix.myscans.annotations;

public interface StampListener {

	void onMoved(float dx, float dy);

	void onRemoved();
}
