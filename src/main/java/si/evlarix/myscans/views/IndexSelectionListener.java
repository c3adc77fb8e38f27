/*
 * Callbacks that report an integer index being selected, changed or removed.
 */
package si.evlarix.myscans.views;

public interface IndexSelectionListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);

    void onIndexRemoved(int index);
}
