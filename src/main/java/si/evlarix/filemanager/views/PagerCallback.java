/*
 * Events a pager adapter reports to its host. In the shown code, FolderPagerAdapter2's selection
 * listener calls onViewAdded, onViewRemoved, onPagesChanged, onLoadStarted, onItemSelected and
 * onDataSetChanged.
 */
package si.evlarix.filemanager.views;

import si.evlarix.filemanager.model.BaseEntry;

public interface PagerCallback {
    void onPagesChanged();

    void onViewAdded(FMGenericView view);

    void onViewUpdated(FMGenericView view, int page);

    void onItemSelected(BaseEntry item);

    void onPageSelected(int pageIndex);

    void onLoadStarted();

    void onViewRemoved(FMGenericView view);

    void onItemChanged(BaseEntry entry);

    void onRefresh();

    void onViewCleared(FMGenericView view);

    void onDataSetChanged();
}
