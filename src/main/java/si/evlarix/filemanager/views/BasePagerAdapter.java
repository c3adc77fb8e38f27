/*
 * Base for ViewPager adapters that keep their page fragments in a map keyed by page index, so
 * other code can reach a live page and its FMGenericView children by number. Pages enter the map
 * through addPage or a subclass's getItem, and leave through destroyItem, removePage or
 * removeOtherPages. getItemPosition reports any fragment missing from the map as POSITION_NONE, so
 * the ViewPager rebuilds it on its next data-set refresh. Selected entries sit in one shared list
 * that subclasses fill from the SelectionListener made by createListener. Helpers walk all pages
 * to find the views for entries, or to open the folder view matching a key and close the rest.
 */
package si.evlarix.filemanager.views;

import android.app.FragmentManager;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import si.evlarix.filemanager.model.BaseEntry;

public abstract class BasePagerAdapter extends FragmentStatePagerAdapter {
    private static final String         TAG = BasePagerAdapter.class.getSimpleName();
    /**
     * Number of folders removed by a delete; subclasses set it just before removePage and reset it
     * to 0 right after.
     */
    protected int removedCount = 0;
    protected int itemsPerPage = 1;
    protected int preloadCount = 1;
    protected int initialPage = 0;
    protected List<BaseEntry> selectedItems = new ArrayList<BaseEntry>();
    /**
     * Live pages by page index; getPage returns null for any index not present, so callers must
     * check before use.
     */
    protected HashMap<Integer, BaseFragment> pages;
    protected PagerCallback listener;
    protected ViewPager viewPager;
    protected int currentPage;
    protected int count;
    protected boolean enabled;
    protected int lastPage;

    public BasePagerAdapter(FragmentManager fm, int currentPage) {
        super(fm);
        this.currentPage = currentPage;
        pages = new HashMap<>();
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setSelectedItems(List<BaseEntry> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The framework releases the fragment first; dropping the map entry afterwards makes
        // getPage return null for that position until getItem builds the page again.
        super.destroyItem(container, position, object);
        pages.remove(position);
        removePage(position);
    }

    /**
     * Precondition: the page at pageIndex must be in the map, because a missing page makes
     * page.getViews() fail. Returns the first view whose getPosition() equals viewId, or null when
     * none does.
     */
    public FMGenericView findView(int viewId, int pageIndex) {
        FMGenericView view = null;
        BaseFragment page = getPage(pageIndex);
        for (FMGenericView v : page.getViews()) {
            if (v.getPosition() == viewId) {
                view = v;
                break;
            }
        }
        return view;
    }

    @Override public int getItemPosition(Object item) {
        int result = POSITION_NONE;
        BaseFragment bFragment = (BaseFragment) item;
        boolean found = false;

        // Matching is by identity, and the loop keeps scanning after a hit.
        for (BaseFragment f : pages.values()) {
            if (f == bFragment) {
                found = true;
            }
        }

        // Fragments no longer in the map, such as those dropped by removeOtherPages or selectPage,
        // get POSITION_NONE so the ViewPager destroys and recreates them.
        if (!found) {
            return result;
        }
        // -2 represents a new item not found among those present in previous arrangement
        result = bFragment != null ? bFragment.getPageIndex() : -2;
        return result;
    }

    public HashMap<Integer, BaseFragment> getPages() {
        return pages;
    }

    /**
     * Null when the map is empty or has no page under this index.
     */
    public BaseFragment getPage(int pageIndex) {
        BaseFragment page = null;
        if (pages.size() > 0) {
            page = pages.get(pageIndex);
        }
        return page;
    }

    /**
     * The guard compares the map size, not the keys. With pages 0, 1 and 2 registered, index 1
     * passes (3 > 1) and returns page 2, while index 3 fails. With sparse keys the lookup can
     * still return null.
     */
    public BaseFragment getNextPage(int pageIndex) {
        BaseFragment page = null;
        if (pages.size() > pageIndex) {
            page = pages.get(pageIndex + 1);
        }
        return page;
    }

    /**
     * Null input gives null. Otherwise every view on every page whose element is the same object
     * as one of the entries is collected, ordered by page and then by entry. An entry listed twice
     * adds its views twice.
     */
    public List<FMGenericView> findViewsFor(List<BaseEntry> fileEntries) {
        List<FMGenericView> result;
        if(fileEntries == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (BaseFragment f : pages.values()) {
                for (BaseEntry file : fileEntries) {
                    for (FMGenericView view : f.getViews()) {
                        if (file == view.getFMFilesystemElement()) {
                            result.add(view);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces any page already stored under the same index. A default listener from
     * createListener is attached only when the fragment has none, so a listener set beforehand is
     * kept.
     */
    public void addPage(BaseFragment fragment) {
        pages.put(fragment.getPageIndex(), fragment);
        if (fragment.getListener() == null) {
            fragment.setListener(createListener());
        }
        fragment.setOwner(this);
    }

    /**
     * Indexes are collected first and removed in a second loop, because removing from the map
     * while iterating its values would throw ConcurrentModificationException. Page 0 is never
     * removed here, and the given fragment is kept even if it holds the items. The assert only
     * runs when assertions are enabled.
     */
    public void removeOtherPages(BaseFragment fragment, List<BaseEntry> items) {
        assert (fragment != null);
        List<Integer> otherPages = new ArrayList<>();
        for (BaseFragment bf : pages.values()) {
            if (bf != null && bf != fragment) {
                if (bf.containsAny(items)) {
                    otherPages.add(bf.getPageIndex());
                }
            }
        }
        for (Integer item : otherPages) {
            if (item != 0) {
                pages.remove(item);
            }
        }
    }

    public List<BaseEntry> getSelectedItems() {
        return selectedItems;
    }

    public void removePage(Integer position) {
        pages.remove(position);
    }

    /**
     * Clears the list in place, so any caller that passed it in through setSelectedItems sees it
     * emptied too.
     */
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    public void setListener(PagerCallback listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Across all pages, the folder view whose entry's getSize() equals currentDirectory is opened
     * and every other folder view is closed; other view types are left alone. Every folder view
     * must have an entry.
     */
    public void highlightFolder(int currentDirectory) {
        for (final BaseFragment fragment : pages.values()) {
            List<FMGenericView> views = fragment.getViews();
            for (final FMGenericView view : views) {
                if (view instanceof FMFolderView) {
                    if (currentDirectory != view.getFMFilesystemElement().getSize()) {
                        ((FMFolderView) view).close();
                    } else {
                        ((FMFolderView) view).open();
                    }
                }
            }
        }
    }

    /**
     * Supplies the listener that addPage gives to pages that have none.
     */
    public abstract SelectionListener createListener();
}
