/*
 * Events a folder view's host receives: clicks, an entry bound to a view, views added, removed or
 * checked, and refresh requests.
 */
package si.evlarix.filemanager.views;

import si.evlarix.filemanager.model.BaseEntry;

public interface FolderViewCallback {

    void onViewClicked(FMGenericView fileSystemElement);

    void onItemBound(BaseEntry file, FMGenericView view);

    void onViewRemoved(FMGenericView view);

    void onViewAdded(FMGenericView view);

    void onViewChecked(FMGenericView view, boolean active);

    void onRefresh();
}
