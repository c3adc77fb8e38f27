package si.evlarix.filemanager.views;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import si.evlarix.filemanager.model.AppFlags;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;

/**
 * Pager adapter of the file pager: page 0 is the search page, then the pages of the folder shown,
 * or the help page while help is on. currentPage is the key of the folder shown.
 */
public class FolderPagerAdapter extends BasePagerAdapter {

    private boolean listView;

    public FolderPagerAdapter(FragmentManager fm, int currentPage) {
        super(fm, currentPage);
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are built once per position and reused until refreshFolder drops them.
        BaseFragment fragment = pages.get(position);
        if (fragment == null) {
            if (position == 0) {
                fragment = SearchFragment.newInstance(position);
            } else if (AppFlags.isDebugEnabled()) {
                fragment = HelpFragment.newInstance(position, currentPage, null);
            } else {
                fragment = FilePageFragment.newInstance(position, currentPage, enabled);
            }
            fragment.position = position;
            fragment.setOwner(this);
            fragment.setListener(createListener());
            pages.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        if (AppFlags.isDebugEnabled()) {
            return 2;
        }
        List<BaseEntry> items = FileSystemManager.getOrCreateInstance().getItems(currentPage);
        // perPage is at least 1, so the division cannot be by zero. For example, 20 items at 9 per
        // page give 3 file pages plus search, 4 in all. An empty or missing folder still gets one
        // file page.
        int perPage = Math.max(1, itemsPerPage * preloadCount);
        int size = items == null ? 0 : items.size();
        return 1 + Math.max(1, (size + perPage - 1) / perPage);
    }

    /**
     * Shows another folder from its first page.
     */
    public void setFolder(int folderKey) {
        refreshFolder(folderKey);
        // The old pages are dropped before the notice, so getItem builds new ones for the folder.
        notifyDataSetChanged();
    }

    /**
     * Drops the file pages, so they are rebuilt for the folder at the next change notice.
     */
    public void refreshFolder(int folderKey) {
        currentPage = folderKey;
        Iterator<Map.Entry<Integer, BaseFragment>> it = pages.entrySet().iterator();
        while (it.hasNext()) {
            // The search page at 0 is kept across folder changes.
            if (it.next().getKey() != 0) {
                it.remove();
            }
        }
    }

    /**
     * Rebuilds the pages of the folder shown, as after a change of sort order.
     */
    public void reload() {
        setFolder(currentPage);
    }

    /**
     * Moves the items to the given place on a page of the folder shown.
     */
    public void moveItems(List<BaseEntry> items, int position, int page) {
        // Page 1 starts at index 0, and page 0 is counted as page 1. For example, with 9 items per
        // page and preloadCount 1, page 3 at position 2 gives index 20.
        int index = Math.max(0, page - 1) * itemsPerPage * preloadCount + position;
        FileSystemManager.getOrCreateInstance().reorderItems(currentPage, index, items);
        reload();
    }

    /**
     * Deletes the selected items of the folder shown.
     */
    public void removeItemsAt(int page) {
        // A copy is passed, since clearSelection empties the selection afterwards.
        FileSystemManager.getOrCreateInstance().deleteItems(currentPage, new ArrayList<BaseEntry>(selectedItems));
        clearSelection();
        // No change notice is sent here, so the pages are rebuilt only at the next one.
        refreshFolder(currentPage);
    }

    /**
     * Puts a view back in its cell.
     */
    public void setItemView(int page, FMGenericView view) {
        BaseFragment fragment = getPage(page);
        if (fragment != null) {
            fragment.refreshLayout();
        }
    }

    /**
     * Registers a page built outside the adapter and shows the selection on it.
     */
    public void attachFragment(BaseFragment fragment, List<BaseEntry> selected) {
        addPage(fragment);
        for (FMGenericView view : fragment.getViews()) {
            // Views are matched to the selection with contains, so entries are compared by equals.
            if (selected.contains(view.getFMFilesystemElement())) {
                view.select();
            }
        }
    }

    /**
     * Only files can be merged.
     */
    public boolean isMergeBlocked() {
        for (BaseEntry entry : selectedItems) {
            if (entry instanceof FolderEntry) {
                return true;
            }
        }
        return false;
    }

    public boolean isSearchMode() {
        // Search mode means the pager stands on page 0.
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    public boolean isListView() {
        return listView;
    }

    public void setGridMode(boolean listView) {
        this.listView = listView;
    }

    public void setGridModeAndReset(boolean listView) {
        setGridMode(listView);
        reload();
    }

    /**
     * Rebuilds the pages, for help or back from it, and shows the first.
     */
    public void resetToHome() {
        reload();
        if (viewPager != null) {
            // Jumps without animation to the first file page, past search.
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * A page that has come to rest is the page selected.
     */
    public void onScrollChanged(int position, int positionOffset, int positionOffsetPixels) {
        // Only a scroll with no pixel offset counts as a page at rest.
        if (positionOffsetPixels == 0 && listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public SelectionListener createListener() {
        // Each callback forwards to a differently named PagerCallback method, as in
        // FolderPagerAdapter2.
        return new SelectionListener() {
            @Override
            public void onViewSelected(FMGenericView view) {
                // selectedItems follows the views selected and deselected through these callbacks.
                selectedItems.add(view.getFMFilesystemElement());
                listener.onViewAdded(view);
            }

            @Override
            public void onItemAdded(BaseEntry file) {
                listener.onItemChanged(file);
            }

            @Override
            public void onClearSelection() {
                listener.onPagesChanged();
            }

            @Override
            public void onSelectionChanged() {
                listener.onLoadStarted();
            }

            @Override
            public void onItemRemoved(BaseEntry item) {
                listener.onItemSelected(item);
            }

            @Override
            public void onViewDeselected(FMGenericView view) {
                selectedItems.remove(view.getFMFilesystemElement());
                listener.onViewRemoved(view);
            }

            @Override
            public void onPageChanged() {
                listener.onDataSetChanged();
            }

            @Override
            public void onViewAttached(FMGenericView view) {
                listener.onViewCleared(view);
            }
        };
    }
}
