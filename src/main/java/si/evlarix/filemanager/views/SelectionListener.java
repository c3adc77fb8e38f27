/*
 * Events a page fragment sends to its pager adapter. BasePagerAdapter gives each page one made by
 * createListener, and FolderPagerAdapter2 relays them to its PagerCallback.
 */
package si.evlarix.filemanager.views;

import si.evlarix.filemanager.model.BaseEntry;

public interface SelectionListener {
    void onViewSelected(FMGenericView fileSystemElement);

    void onItemAdded(BaseEntry file);

    void onClearSelection();

    void onSelectionChanged();

    void onItemRemoved(BaseEntry file);

    void onViewDeselected(FMGenericView fileSystemElement);

    void onPageChanged();

    void onViewAttached(FMGenericView child);
}
