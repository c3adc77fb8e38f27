/*
 * Callbacks fired by ContextMenuPopup, one per menu entry, after it dismisses.
 */
package si.evlarix.filemanager.popups;

public interface ContextMenuListener  {
	void onEditSettings();
	void onOptionSettings();
	void onToggleListView();
	void onHelp();
	void onSort();
}
