/*
 * Callback contract for refresh requests and changes of the selected item position.
 */
package si.evlarix.filemanager;

public interface StateListener {
    void onRefresh();
    void onItemSelected(int newPos);
}
