/*
 * Receives tap, drag-reorder and focus-index events reported by MyHorizontalListView.
 */
package si.evlarix.myscans;

public interface ItemListener {
    void onItemClick(int position);
    void onItemMoved(int from, int to);
    void onFocusChanged(int index);
}
