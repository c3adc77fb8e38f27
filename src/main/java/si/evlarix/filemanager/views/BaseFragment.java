/*
 * A pager page that lays entry views out on a fixed grid inside a FrameLayout, placing each by
 * absolute x and y rather than through a layout manager. onCreateView builds the root through
 * createView(inflater, container), which subclasses override, and then createContentView inflates
 * a view for each entry from getItems and wires it through setupView. Cell size comes from the
 * container size divided by the owner adapter's columns and rows, and any size change re-places
 * every view through refreshLayout. The views list mirrors the container's children and backs
 * findView and containsAny. Edit mode, set from the arguments or by startEditing and stopEditing,
 * decides whether a tap selects an entry or opens it.
 */
package si.evlarix.filemanager.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.errors.FileManagerException;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.LabelColor;
import si.evlarix.filemanager.model.ScreenType;

/**
 * One page of a pager: a grid of entry views laid out in its content container, columns by rows.
 * Taps, long presses and selection go to the SelectionListener that the adapter hands in.
 */
public abstract class BaseFragment extends Fragment implements FolderViewCallback {

    /**
     * Entry views in creation order, one for each child of the content container; removing a child
     * from the container also removes it here.
     */
    protected List<FMGenericView> views = new ArrayList<FMGenericView>();
    protected ViewGroup rootView;
    protected View fragmentView;
    /** The page index in the pager. */
    protected int position;
    /** The folder this page shows. */
    protected int currentPage;
    protected BasePagerAdapter owner;
    private SelectionListener listener;
    private boolean editing;
    /**
     * Count of inserts still settling: each runInsert adds one and takes it back 500 ms later, so
     * overlapping inserts keep it positive.
     */
    private int busy;
    /**
     * Zero until prepareLayout sees a laid-out container, so views made before that have zero size
     * until refreshLayout runs.
     */
    private int cellWidth, cellHeight;

    public abstract ScreenType getScreenType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those written by arguments(); without arguments the page keeps position
        // 0, folder 0 and edit mode off.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            currentPage = getArguments().getInt("currentPage");
            editing = getArguments().getBoolean("enabled");
        }
    }

    protected static Bundle arguments(int position, int currentPage, boolean enabled) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putInt("currentPage", currentPage);
        arguments.putBoolean("enabled", enabled);
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container);
        fragmentView = rootView;
        // A fragment instance can have its view created again, so views left from the earlier view
        // are dropped before the new ones are built.
        views.clear();
        createContentView();
        loadHelpPage();
        return rootView;
    }

    public ViewGroup createView(LayoutInflater inflater, ViewGroup container) {
        // Returns null here, so a page that does not override it has no content container and
        // createContentView returns at once.
        return null;
    }

    public void loadHelpPage() {
    }

    /**
     * Builds a view for each entry of the page and keeps them laid out in the container.
     */
    public View createContentView() {
        final FrameLayout layout = getContentContainer();
        if (layout == null) {
            return rootView;
        }
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Keeps views in step with the container, so a child removed by any path is no
                // longer placed or searched.
                views.remove(child);
            }
        });
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width or height counts; a move that keeps the same size does
                // not re-place the views.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // Posted rather than run inline, so the re-placement and its requestLayout
                    // calls happen after the current layout pass.
                    layout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout();
                        }
                    });
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap beside the items ends edit mode.
                if (editing && listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        prepareLayout(layout);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        List<BaseEntry> items = getItems();
        // A null item list builds no views; the loop index becomes each view's grid position.
        for (int i = 0; items != null && i < items.size(); i++) {
            FMGenericView view = createView(items.get(i), inflater, i, layout);
            // bindState applies the entry's stored state before setupView adds the checkbox,
            // selection and colour.
            view.bindState(items.get(i).getState());
            setupView(view);
            views.add(view);
        }
        return rootView;
    }

    /**
     * The entries this page shows; none by default.
     */
    public List<BaseEntry> getItems() {
        return new ArrayList<BaseEntry>();
    }

    public FrameLayout getContentContainer() {
        return rootView == null ? null : (FrameLayout) rootView.findViewById(ViewIdResources.files_list);
    }

    /**
     * The layout of an entry's view, by the kind of entry, for pages that show entries.
     */
    protected int getItemLayout(BaseEntry entry) {
        return 0;
    }

    /**
     * Inflates and binds the view of an entry and places it at the cell of its index.
     */
    public FMGenericView createView(BaseEntry entry, LayoutInflater inflater, int index, FrameLayout layout) {
        // Inflating with attachToRoot false and then calling addView with cell-sized params gives
        // the view FrameLayout params that placeView can resize.
        FMGenericView view = (FMGenericView) inflater.inflate(getItemLayout(entry), layout, false);
        layout.addView(view, new FrameLayout.LayoutParams(cellWidth, cellHeight));
        // The third argument is the column: index 7 with 3 columns gives column 1.
        view.bind(entry, index, index % getColumnsPerPage());
        placeView(view, index);
        return view;
    }

    /**
     * Wires the view to this page and shows its selection and label colour.
     */
    public void setupView(final FMGenericView view) {
        view.setCallback(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(view);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed for a view without an entry,
                // for the help icon, and for a page with no listener.
                if (view.getFMFilesystemElement() == null || view instanceof FMHelpIcon || listener == null) {
                    return false;
                }
                FMMainView mainView = (FMMainView) getActivity().findViewById(ViewIdResources.main);
                if (mainView != null) {
                    // The main view, looked up by id in the activity, takes the pressed view as
                    // the one to move; the selection is cleared afterwards.
                    mainView.setMovee(view);
                }
                listener.onClearSelection();
                return true;
            }
        });
        showCheckbox(view);
        // Selection is restored from the adapter's list of selected items, so a rebuilt page shows
        // the same entries selected.
        if (owner != null && owner.getSelectedItems() != null && owner.getSelectedItems().contains(view.getFMFilesystemElement())) {
            view.select();
        }
        showColor(view);
    }

    static void showColor(FMGenericView view) {
        View title = view.getTitleContainer();
        BaseEntry entry = view.getFMFilesystemElement();
        // CLEAR or a missing colour resets the title background to 0, transparent, so a colour set
        // earlier does not remain.
        if (title != null && entry != null && entry.getColor() != null && entry.getColor() != LabelColor.CLEAR) {
            title.setBackgroundColor(labelColor(entry.getColor()));
        } else if (title != null) {
            title.setBackgroundColor(0);
        }
    }

    static int labelColor(LabelColor color) {
        // The values are opaque ARGB ints; any other constant, such as CLEAR, maps to 0.
        switch (color) {
            case RED:
                return 0xffe53935;
            case ORANGE:
                return 0xfffb8c00;
            case YELLOW:
                return 0xfffdd835;
            case GREEN:
                return 0xff43a047;
            case BLUE:
                return 0xff1e88e5;
            case VIOLET:
                return 0xff8e24aa;
            case GRAY:
                return 0xff757575;
            default:
                return 0;
        }
    }

    /**
     * Cell sizes follow the container: its width over the columns, its height over the rows.
     */
    public void prepareLayout(FrameLayout layout) {
        // A container that is not laid out yet reports width 0; the earlier cell size is then kept
        // instead of being set to zero.
        if (layout.getWidth() > 0) {
            cellWidth = layout.getWidth() / getColumnsPerPage();
            cellHeight = layout.getHeight() / getRowsPerPage();
        }
    }

    /**
     * The file pager's adapter counts items per page as columns, and its preload count as rows.
     */
    public int getColumnsPerPage() {
        // List view uses one column, and getRowsPerPage turns all the items a grid would hold into
        // rows.
        if (owner instanceof FolderPagerAdapter && ((FolderPagerAdapter) owner).isListView()) {
            return 1;
        }
        // No owner, or a count below 1, falls back to 1, so prepareLayout and placeView never
        // divide by zero.
        return owner == null || owner.getItemsPerPage() < 1 ? 1 : owner.getItemsPerPage();
    }

    public int getRowsPerPage() {
        if (owner instanceof FolderPagerAdapter && ((FolderPagerAdapter) owner).isListView()) {
            // For example, with 3 items per page and 4 preloaded, grid mode has 3 columns by 4
            // rows and list mode has 1 column by 12 rows, so capacity is 12 either way; Math.max
            // keeps at least one row.
            return Math.max(1, owner.getItemsPerPage() * owner.getPreloadCount());
        }
        return owner == null || owner.getPreloadCount() < 1 ? 1 : owner.getPreloadCount();
    }

    public int getCapacity() {
        return getColumnsPerPage() * getRowsPerPage();
    }

    private void placeView(FMGenericView view, int index) {
        int perPage = getCapacity();
        view.getLayoutParams().width = cellWidth;
        view.getLayoutParams().height = cellHeight;
        view.setDimensions(cellWidth, cellHeight);
        // Each capacity-sized block of indexes sits one page width further right: with 3 columns
        // and 2 rows, capacity is 6, and index 7 gets x = 1*w + 1*3*w = 4w and y = (7%6)/3*h = 0.
        view.setX(index % getColumnsPerPage() * cellWidth + index / perPage * getColumnsPerPage() * cellWidth);
        view.setY((index % perPage) / getColumnsPerPage() * cellHeight);
        // Views past the first capacity are kept but made invisible, since they fall on following
        // pages.
        view.setVisibility(index < perPage ? View.VISIBLE : View.INVISIBLE);
        view.requestLayout();
    }

    /**
     * Puts every view at the cell of its position, with the current cell size.
     */
    public void refreshLayout() {
        FrameLayout layout = getContentContainer();
        if (layout == null) {
            return;
        }
        prepareLayout(layout);
        // The loop runs over a copy, so changes to views during the loop do not disturb it; each
        // view's stored position picks its cell.
        for (FMGenericView view : new ArrayList<FMGenericView>(views)) {
            placeView(view, view.getPosition());
        }
    }

    /**
     * Items pushed past this page belong to the next ones, which are rebuilt.
     */
    public void refreshPages() {
        if (owner != null) {
            // Removes the adapter's other pages while keeping this one; notifyDataSetChanged then
            // makes the pager ask for them again.
            owner.removeOtherPages(this, null);
            owner.notifyDataSetChanged();
        }
    }

    /**
     * New files go first on the page.
     */
    public void addFile(List<BaseEntry> items, Runnable onDone) throws FileManagerException {
        if (getContentContainer() == null) {
            // Unlike addItems and insertItems, which quietly do nothing, adding a file without a
            // container is reported as an exception.
            throw new FileManagerException();
        }
        // Index 0 puts the new items at the start of the page.
        runInsert(new InsertItemsRunnable(this, 0, items, onDone, false));
    }

    public void addItems(List<BaseEntry> items, boolean clickAfter) {
        if (getContentContainer() != null) {
            runInsert(new InsertItemsRunnable(this, 0, items, null, clickAfter));
        }
    }

    public void insertItems(List<BaseEntry> items, int index) {
        if (getContentContainer() != null) {
            runInsert(new InsertItemsRunnable(this, index, items, null, false));
        }
    }

    private void runInsert(final InsertItemsRunnable insert) {
        busy++;
        // The insert runs at once and only the release of the busy count is delayed, so isBusy
        // stays true for 500 ms after the last insert.
        insert.run();
        getContentContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                busy--;
            }
        }, 500);
    }

    /**
     * True while items are moving, when the page must not be rebuilt.
     */
    public boolean isBusy() {
        return busy > 0;
    }

    public FMGenericView findView(BaseEntry entry) {
        for (FMGenericView view : views) {
            // Views match on getSize and on the exact class, so a folder and a file with the same
            // getSize value are told apart.
            if (view.getFMFilesystemElement() != null && entry != null && view.getFMFilesystemElement().getSize() == entry.getSize()
                    && view.getFMFilesystemElement().getClass() == entry.getClass()) {
                return view;
            }
        }
        return null;
    }

    public List<FMGenericView> getViews() {
        return views;
    }

    public boolean containsAny(List<BaseEntry> items) {
        // No list means any item.
        if (items == null) {
            return true;
        }
        for (BaseEntry entry : items) {
            if (findView(entry) != null) {
                return true;
            }
        }
        return false;
    }

    public void startEditing() {
        setEditing(true);
        for (FMGenericView view : views) {
            showCheckbox(view);
        }
    }

    public void stopEditing() {
        setEditing(false);
        for (FMGenericView view : views) {
            // Leaving edit mode deselects every view on this page without telling the listener.
            view.deselect();
            showCheckbox(view);
        }
    }

    /** The selection checkbox shows while the page is being edited. */
    private void showCheckbox(FMGenericView view) {
        View checkbox = view.findViewById(ViewIdResources.checkbox);
        if (checkbox != null) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so the rest of the view does
            // not shift.
            checkbox.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Both this and getPageIndex return the pager position; the folder shown is held in
     * currentPage instead.
     */
    public int getPageNumber() {
        return position;
    }

    public int getPageIndex() {
        return position;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOwner(BasePagerAdapter owner) {
        this.owner = owner;
    }

    public SelectionListener getListener() {
        return listener;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * A tap: in edit mode it selects or deselects, otherwise it opens a folder or a file, and the
     * help icon toggles help.
     */
    @Override
    public void onViewClicked(FMGenericView view) {
        if (listener == null) {
            return;
        }
        BaseEntry entry = view.getFMFilesystemElement();
        // The help icon is checked first, so it never selects, even in edit mode.
        if (view instanceof FMHelpIcon) {
            listener.onPageChanged();
        } else if (editing) {
            if (view.isItemSelected()) {
                view.deselect();
                listener.onViewDeselected(view);
            } else if (view.select()) {
                listener.onViewSelected(view);
            }
        } else if (entry instanceof FolderEntry) {
            // Outside edit mode a folder goes to onItemRemoved and a file to onItemAdded; an entry
            // of neither kind, or none, is ignored.
            listener.onItemRemoved(entry);
        } else if (entry instanceof FileEntry) {
            listener.onItemAdded(entry);
        }
    }

    /**
     * A tap on the title renames the entry.
     */
    @Override
    public void onViewChecked(FMGenericView view, boolean active) {
        FMMainView mainView = (FMMainView) getActivity().findViewById(ViewIdResources.main);
        // Rename starts only when the main view is found and the entry's getSize is not 0; the
        // active flag is not read.
        if (mainView != null && view.getFMFilesystemElement() != null && view.getFMFilesystemElement().getSize() != 0) {
            mainView.startRename(view);
        }
    }

    @Override
    public void onItemBound(BaseEntry file, FMGenericView view) {
    }

    @Override
    public void onViewRemoved(FMGenericView view) {
        views.remove(view);
    }

    @Override
    public void onViewAdded(FMGenericView view) {
    }

    @Override
    public void onRefresh() {
        // Refreshes are passed on to the adapter's listener and dropped when the adapter or its
        // listener is missing.
        if (owner != null && owner.listener != null) {
            owner.listener.onRefresh();
        }
    }
}
