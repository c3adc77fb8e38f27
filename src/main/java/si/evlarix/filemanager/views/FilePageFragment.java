/*
 * A page of the file pager that shows one slice of the current folder's items, sized by the page
 * capacity. getItems cuts the slice by the page position, and getItemLayout picks a grid or list
 * layout for each entry from the adapter's list mode. An empty first page shows the tap hint.
 */
package si.evlarix.filemanager.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.ScreenType;

/**
 * A page of the file pager: the folders and files of the folder shown, page 1 holding the first
 * ones (page 0 is search).
 */
public class FilePageFragment extends BaseFragment {

    public static FilePageFragment newInstance(int position, int currentPage, boolean enabled) {
        FilePageFragment fragment = new FilePageFragment();
        fragment.setArguments(arguments(position, currentPage, enabled));
        return fragment;
    }

    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container) {
        return (ViewGroup) inflater.inflate(LayoutResources.fragment_screen_slide_page, container, false);
    }

    @Override
    public View createContentView() {
        super.createContentView();
        // Only the first file page shows the hint, and only when it has no item views.
        if (views.isEmpty() && position == 1) {
            showTapHint();
        }
        return rootView;
    }

    @Override
    public List<BaseEntry> getItems() {
        List<BaseEntry> items = FileSystemManager.getOrCreateInstance().getItems(currentPage);
        // Pages count from 1, so page 1 starts at item 0. Example: with a capacity of 9, page 3
        // covers items 18 to 26.
        int from = (position - 1) * getCapacity();
        // A missing item list, page 0 or a page past the end gets an empty list, so subList is
        // never called with a bad range.
        if (items == null || from < 0 || from >= items.size()) {
            return new ArrayList<BaseEntry>();
        }
        // The subList view is copied into a new list, so the page does not hold a view of the
        // manager's list.
        return new ArrayList<BaseEntry>(items.subList(from, Math.min(items.size(), from + getCapacity())));
    }

    @Override
    protected int getItemLayout(BaseEntry entry) {
        boolean list = getScreenType() == ScreenType.FILE_LIST;
        if (entry instanceof FolderEntry) {
            return list ? LayoutResources.folder_complex_view_list : LayoutResources.folder_complex_view;
        }
        return list ? LayoutResources.file_view_list : LayoutResources.file_view;
    }

    @Override
    public ScreenType getScreenType() {
        // Any owner other than a FolderPagerAdapter in list mode gives the grid type.
        return owner instanceof FolderPagerAdapter && ((FolderPagerAdapter) owner).isListView() ? ScreenType.FILE_LIST : ScreenType.FILE_VIEW;
    }

    /**
     * Shows the "tap to add" hint of an empty folder.
     */
    public void showTapHint() {
        View hint = rootView == null ? null : rootView.findViewById(ViewIdResources.tap_to_add);
        if (hint != null) {
            // The hint is hidden again once the page has views, so calling this after items are
            // added clears it.
            hint.setVisibility(views.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
