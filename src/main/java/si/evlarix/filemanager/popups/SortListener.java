/*
 * Callbacks for choosing custom order or a name or date sort direction.
 */
package si.evlarix.filemanager.popups;

public interface SortListener {
    void onCustomSort();
    void onSortByNameAsc();
    void onSortByNameDesc();
    void onSortByDateAsc();
    void onSortByDateDesc();
}
