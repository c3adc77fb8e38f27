package si.evlarix.filemanager.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.ScreenType;

/**
 * A page of the folder bar: a stretch of the path from the root to the folder shown, and on the
 * last page the help button after it.
 */
public class FolderPageFragment extends BaseFragment {

    public static FolderPageFragment newInstance(int position, int currentPage, boolean enabled) {
        FolderPageFragment fragment = new FolderPageFragment();
        fragment.setArguments(arguments(position, currentPage, enabled));
        return fragment;
    }

    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container) {
        return (ViewGroup) inflater.inflate(LayoutResources.fragment_folder_page, container, false);
    }

    @Override
    public FrameLayout getContentContainer() {
        return rootView == null ? null : (FrameLayout) rootView.findViewById(ViewIdResources.folder_list);
    }

    @Override
    public View createContentView() {
        super.createContentView();
        FrameLayout layout = getContentContainer();
        List<BaseEntry> path = FileSystemManager.getOrCreateInstance().getFolderPath(currentPage);
        int index = views.size();
        // The help button follows the path only on the page where the path ends, and only if that
        // page has a free cell. For example, with a capacity of 4 and a path of 6, page 1 gets
        // help at index 2, while page 0 gets none. A path that fills its last page exactly gets no
        // help button on it.
        if ((position + 1) * getCapacity() >= path.size() && index < getCapacity()) {
            FMGenericView help = (FMGenericView) getActivity().getLayoutInflater().inflate(LayoutResources.help_icon_view, layout, false);
            layout.addView(help, new FrameLayout.LayoutParams(0, 0));
            help.bind(null, index, index);
            setupView(help);
            views.add(help);
            // This runs after the help view joins views, so it is laid out with the folders.
            refreshLayout();
        }
        return rootView;
    }

    @Override
    public List<BaseEntry> getItems() {
        List<BaseEntry> path = FileSystemManager.getOrCreateInstance().getFolderPath(currentPage);
        // Folder pages start at 0, unlike file pages.
        int from = position * getCapacity();
        if (from >= path.size()) {
            return new ArrayList<BaseEntry>();
        }
        return new ArrayList<BaseEntry>(path.subList(from, Math.min(path.size(), from + getCapacity())));
    }

    @Override
    protected int getItemLayout(BaseEntry entry) {
        // An entry with getSize() 0 gets the home layout.
        return entry.getSize() == 0 ? LayoutResources.folder_home_view : LayoutResources.folder_view;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.FOLDERS;
    }

    /**
     * Slides the folders in from the right, or from the left, after the folder shown changed.
     */
    public void animateItemsIn(int currentPage, boolean right) {
        this.currentPage = currentPage;
        for (FMGenericView view : views) {
            // Each view starts one view width to the side and slides back in 250 ms. currentPage
            // changes, but no views are rebuilt.
            view.setTranslationX(right ? view.getWidth() : -view.getWidth());
            view.animate().translationX(0).setDuration(250).start();
        }
    }
}
