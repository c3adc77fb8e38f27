/*
 * Folder pager adapter that creates a FolderPageFragment per position on demand, caches it in the
 * page map, and sizes the pager from the current folder's path length in FileSystemManager divided
 * by itemsPerPage. Its SelectionListener keeps selectedItems in step with view selection and
 * relays each event to the PagerCallback, which must be set before pages fire events. Opening a
 * folder goes through prepareFolder, which empties the map and recomputes the count, then
 * updateFolder or selectPage. These animate a page in and open or close folder views by comparing
 * each folder entry's getSize() with the folder key. Deleting the selection also drops the pages
 * that showed the deleted items.
 */
package si.evlarix.filemanager.views;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileSystemManager;

public class FolderPagerAdapter2 extends BasePagerAdapter {
    @SuppressWarnings ("unused")
    private static final String         TAG = FolderPagerAdapter2.class.getSimpleName();


    public FolderPagerAdapter2(FragmentManager fm, int page) {
        super(fm, page);
    }

    /**
     * Like highlightFolder in the base class, but also deselects every help icon.
     */
    @SuppressWarnings ("unused")
    public void refreshFolderSelection(final int currentPage) {
        for (final BaseFragment fragment : pages.values()) {
            List<FMGenericView> views = fragment.getViews();
            for (final FMGenericView view : views) {
                if (view instanceof FMFolderView) {
                    if (view.getFMFilesystemElement().getSize() != currentPage) {
                        ((FMFolderView) view).close();
                    } else {
                        ((FMFolderView) view).open();
                    }
                } else if (view instanceof FMHelpIcon) {
                    ((FMHelpIcon) view).deselect();
                }
            }
        }
    }

    @SuppressWarnings ("unused")
    public void refreshAll() {
        // Work is posted to each page's content container, so it runs later on that view's thread;
        // every page in the map must have a non-null container. Folder views are closed and help
        // icons selected.
        for (final BaseFragment fragment : pages.values()) {
            fragment.getContentContainer().post(new Runnable() {
                @Override
                public void run() {
                    List<FMGenericView> views = fragment.getViews();
                    for (final FMGenericView view : views) {
                        if (view instanceof FMFolderView) {
                            ((FMFolderView) view).close();
                        } else if (view instanceof FMHelpIcon) {
                            view.select();
                        }
                    }
                }
            });
        }
    }

    @Override
    public SelectionListener createListener() {
        // onViewSelected and onViewDeselected update selectedItems before notifying; onItemAdded
        // and onViewAttached do nothing. List.remove drops only the first equal entry.
        return new SelectionListener() {
            @Override
            public void onViewSelected(FMGenericView fileSystemElement) {
                selectedItems.add(fileSystemElement.getFMFilesystemElement());
                listener.onViewAdded(fileSystemElement);
            }

            @Override public void onItemAdded(BaseEntry entry) {

            }

            @Override public void onClearSelection() {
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
            public void onViewDeselected(FMGenericView fileSystemElement) {
                selectedItems.remove(fileSystemElement.getFMFilesystemElement());
                listener.onViewRemoved(fileSystemElement);
            }

            @Override public void onPageChanged() {
                listener.onDataSetChanged();
            }


            @Override public void onViewAttached(FMGenericView view) {

            }
        };
    }

    @Override
    public Fragment getItem(int position) {
        // The map must hold only FolderPageFragment here, or the cast fails.
        FolderPageFragment pf = (FolderPageFragment) pages.get(position);
        if (pf == null) {
            // A new page gets the adapter's current page and enabled flag, plus its owner and a
            // fresh listener, before it is cached.
            pf = FolderPageFragment.newInstance(position, currentPage, enabled);
            pf.setOwner(this);
            pf.setListener(createListener());
            pages.put(position, pf);
        }
        return pf;
    }

    /**
     * Precondition: the page to animate must be in the map. That is position - 2 when right is
     * true, and position - 1 otherwise.
     */
    public void selectPage(int currentPage, boolean right, int position) {
        this.currentPage = currentPage;
        if (right) {
            FolderPageFragment pf = (FolderPageFragment) getPage(position - 2);
            pf.animateItemsIn(currentPage, true);
        } else {
            FolderPageFragment pf = (FolderPageFragment) getPage(position - 1);
            pf.animateItemsIn(currentPage, false);
        }

        // Recomputed first, because the count depends on the new currentPage's folder path.
        computePageCount(itemsPerPage, preloadCount);
        List<Integer> pageIndexes = new ArrayList<>();

        for (BaseFragment f : pages.values()) {
            f.setCurrentPage(this.currentPage);
            // Pages at or after position are collected for removal so getItem rebuilds them. For
            // example, position 3 with pages 0 to 4 drops pages 3 and 4.
            if (f.getPageIndex() >= position) {
                pageIndexes.add(f.getPageIndex());
            }
            List<FMGenericView> views = f.getViews();
            for (FMGenericView view : views) {
                // Exact class match, so subclasses of FMFolderView are skipped. Folder views are
                // only closed here, never opened: those whose getSize() differs from currentPage,
                // and those without an entry unless currentPage is 0.
                if (view.getClass().equals(FMFolderView.class)) {
                    if (view.getFMFilesystemElement() != null) {
                        if (view.getFMFilesystemElement().getSize() != currentPage) {
                            ((FMFolderView) view).close();
                        }
                    } else {
                        if (currentPage != 0) {
                            ((FMFolderView) view).close();
                        }
                    }
                }
            }
        }

        // Removed after the loop, because removing while iterating pages.values() would throw
        // ConcurrentModificationException.
        for (Integer integer : pageIndexes) {
            pages.remove(integer);
        }
    }

    @Override
    public void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);
        computePageCount(itemsPerPage, preloadCount);
    }

    /**
     * Precondition: the page must be in the map. Folder views whose getSize() equals the storage
     * index of mainView's entry are deselected and their callback notified.
     */
    public void refreshChildren(FMGenericView mainView, int pageIndex) {
        BaseFragment pFragment = getPage(pageIndex);

        List<FMGenericView> views = pFragment.getViews();
        for (FMGenericView view : views) {
            if (view instanceof FMFolderView) {
                BaseEntry currentItem = mainView.getFMFilesystemElement();
                BaseEntry viewFolder = view.getFMFilesystemElement();
                if (currentItem.getStorageIndex() == viewFolder.getSize()) {
                    ((FMFolderView) view).deselect();
                    ((FMFolderView) view).notifyCallback();
                }
            }
        }
    }

    /**
     * Drops the pages of the old path before another folder is shown.
     */
    public void prepareFolder(int folderKey) {
        // Emptying the map first makes getItem build new fragments for the new folder instead of
        // returning cached ones.
        pages.clear();
        setCurrentPage(folderKey);
    }

    /**
     * Shows the folder as the open one; animate slides the given page in.
     */
    public void updateFolder(int folderKey, boolean animate, int page) {
        // The animation is skipped when the page before the given one isn't loaded; the selection
        // refresh runs either way.
        if (animate && getPage(page - 1) != null) {
            ((FolderPageFragment) getPage(page - 1)).animateItemsIn(folderKey, true);
        }
        refreshFolderSelection(folderKey);
    }

    /**
     * After the view's item left its folder, that folder is shown anew on the page.
     */
    public void moveView(FMGenericView view, int pageIndex) {
        // Missing pages are skipped, because refreshChildren needs the page to exist.
        if (getPage(pageIndex) != null) {
            refreshChildren(view, pageIndex);
        }
    }

    /**
     * Only the given page is checked, and a missing page does nothing. Scanning stops at the first
     * matching folder view, so folder views after it keep their state.
     */
    public void highlightFolderOnPage(int currentDirectory, int pageIndex) {
        BaseFragment fragment = getPage(pageIndex);
        if (fragment != null) {
            List<FMGenericView> views = fragment.getViews();
            for (final FMGenericView view : views) {
                if (view instanceof FMFolderView) {
                    if (currentDirectory != view.getFMFilesystemElement().getSize()) {
                        ((FMFolderView) view).close();
                    } else {
                        ((FMFolderView) view).open();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Precondition: a page must be registered under currentPage. Deletion goes through
     * FileSystemManager first, then the pages showing the selected entries are dropped and the
     * selection is cleared in place.
     */
    public void deleteFromPage(int currentPage) {
        int before = FileSystemManager.getOrCreateInstance().getAllFolders().size();
        FileSystemManager.getOrCreateInstance().deleteItems(selectedItems);

        BaseFragment fragment = getPage(currentPage);
        boolean deleted = fragment.containsAny(selectedItems);

        if (deleted) {
            // The folder totals before and after the delete give the number of folders removed;
            // the value is non-zero only while removePage runs.
            removedCount = before - FileSystemManager.getOrCreateInstance().getAllFolders().size();
            // page with deleted files needs to be removed
            removePage(fragment.getPageIndex());
            removedCount = 0;
        }

        // Other pages holding any selected entry are dropped too, except page 0.
        removeOtherPages(fragment, selectedItems);
        clearSelection();
    }

    /**
     * The count is 1 for an empty path, otherwise ceil(path size / itemsPerPage). For example, 7
     * path entries at 3 per page give ceil(2.33) = 3 pages. itemsPerPage must be positive, and the
     * result is cached in count.
     */
    public int computePageCount(int itemsPerPage, int preloadCount) {
        int computedCount = 1;
        if (!FileSystemManager.getOrCreateInstance().getFolderPath(currentPage).isEmpty()) {
            computedCount = (int) Math.ceil((double)
                    FileSystemManager.getOrCreateInstance().getFolderPath(currentPage).size() / itemsPerPage);
        }
        count = computedCount;
        return computedCount;
    }

    @Override
    public int getCount() {
        // Count is 0 only before the first computation, because any computed count is at least 1.
        // Later folder changes show up only after setCurrentPage, selectPage or computePageCount
        // runs again.
        if (count == 0) {
            computePageCount(itemsPerPage, preloadCount);
        }
        return count;
    }
}
