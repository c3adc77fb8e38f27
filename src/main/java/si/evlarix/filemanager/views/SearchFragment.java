/*
 * Implements the search screen: a SearchView owned by the activity feeds a results list held in
 * this fragment. Each text change either clears the list or schedules a search through
 * FileSystemManager 250 ms later. That search replaces the shared items list, swaps between the
 * list and the nothing-found text and then notifies the adapter. A tapped folder opens through the
 * activity. A tapped file either opens directly or first goes through FMLockActivity, whose result
 * code 6 opens the remembered file. The remembered ids and the focus flag are saved in the
 * instance state so they survive recreation.
 */
package si.evlarix.filemanager.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.filemanager.BaseFolderActivity;
import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.acitivities.FMLockActivity;
import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileSystemManager;
import si.evlarix.filemanager.model.FolderEntry;
import si.evlarix.filemanager.model.GridCell;
import si.evlarix.filemanager.model.ScreenType;

/**
 * Fragment search results with search box
 */
public class SearchFragment extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Shared by the adapter, the click handler and the search; a search reassigns it to the list
     * searchItems returns, so adapter.setItems must follow to keep click positions matching the
     * rows shown.
     */
    protected List<BaseEntry> items = new ArrayList<BaseEntry>();

    /**
     * The most recently scheduled search; it is removed before a new one is posted, so typing
     * several characters within 250 ms runs only the last search.
     */
    private Runnable pendingSearch;
    /**
     * Set when the unlock screen is launched and read back in onActivityResult to find the file to
     * open.
     */
    int openFolderId, openFileId;

    public List<BaseEntry> getItems() {
        return items;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; hideSearchView and
     * scheduleSearch post to it.
     */
    Handler handler = new Handler();

    /**
     * Hide requests made before the SearchView field is looked up are queued here; they are posted
     * and cleared at the end of the setup runnable in createContentView.
     */
    List<Runnable> pendingTasks = new ArrayList<Runnable>();

    /**
     * One-shot flag: when false, the next showSearchView skips requesting focus and then sets it
     * back to true.
     */
    boolean focusOnSearch = true;

    /**
     * The index argument is ignored; every call returns a fresh fragment with default fields.
     */
    public static SearchFragment newInstance(int index) {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    public SearchFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These values are needed if the activity is recreated while the unlock screen is open, so
        // the file can still be opened when its result arrives.
        outState.putInt("openFolderId", openFolderId);
        outState.putInt("openFileId", openFileId);
        outState.putBoolean("focusOnSearch", focusOnSearch);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            openFolderId = savedInstanceState.getInt("openFolderId");
            openFileId = savedInstanceState.getInt("openFileId");
            focusOnSearch = savedInstanceState.getBoolean("focusOnSearch");
            // Both ids above zero means a file open was pending, so focus stays off the search
            // box; for example, ids 3 and 7 set the flag to false even if true was saved.
            if (openFolderId > 0 && openFileId > 0) {
                focusOnSearch = false;
            }
        }
    }

    ListView listView;

    SearchResultsAdapter adapter;

    SearchView searchView;

    String query;

    /*This method sets up the search view, the results list and its listeners once the
    * layout is posted. Files in locked folders are opened through the unlock screen.*/
    @Override
    public View createContentView() {
        // This local is the container layout and hides the SearchView field of the same name; the
        // SearchView itself is looked up in the activity, not in rootView.
        final LinearLayout searchView = (LinearLayout) rootView.findViewById(ViewIdResources.search_view);
        // Setup is deferred until the container's view has run its posted work; until then
        // listView, adapter and the SearchView field are null.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                SearchFragment.this.searchView = (SearchView) getActivity().findViewById(ViewIdResources.searchView);
                SearchFragment.this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to the SearchView's default
                        // behaviour.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        onQueryChanged(newText);
                        return false;
                    }
                });
                listView = (ListView) searchView.findViewById(ViewIdResources.search_box);
                adapter = new SearchResultsAdapter(getActivity(), items);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Any scroll state change drops focus from the search box, which hides the
                        // keyboard.
                        SearchFragment.this.searchView.clearFocus();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseEntry entry = items.get(position);
                        if (entry instanceof FolderEntry) {
                            // hide keyboard if was shown
                            SearchFragment.this.searchView.clearFocus();

                            BaseFolderActivity activity = (BaseFolderActivity) getActivity();
                            // The folder's getSize() value is what openFolder receives as the
                            // folder key.
                            activity.openFolder(entry.getSize());
                        } else {
                            BaseEntry item = items.get(position);
                            // The file's parent is found by its storage index.
                            FolderEntry baseFolder = FileSystemManager.getOrCreateInstance().findFolder(item.getStorageIndex());
                            // The unlock screen is used only when the parent has a non-empty
                            // relative path and is not the active folder; if the active folder key
                            // already equals the parent's getSize(), the file opens directly.
                            if (baseFolder != null && baseFolder.getRelativePath() != null && !"".equals(baseFolder.getRelativePath()) && ((BaseFolderActivity) getActivity()).getActiveFolderKey() != baseFolder.getSize()) {

                                openFileId = entry.getSize();
                                openFolderId = baseFolder.getSize();
                                Intent intent = new Intent(getActivity().getApplicationContext(), FMLockActivity.class);
                                intent.putExtra("activityType", "UNLOCK_FILE");
                                intent.putExtra("folderTitle", baseFolder.getName());
                                // The parent's relative path is passed under the password-hash
                                // extra.
                                intent.putExtra("activityPasswordHash", baseFolder.getRelativePath());

                                // Clearing the flag keeps the keyboard from reappearing when the
                                // search view is shown again after returning.
                                focusOnSearch = false;

                                startActivityForResult(intent, 2222);
                            } else {
                                focusOnSearch = false;
                                ((BaseFolderActivity) getActivity()).onFileSelected(items.get(position));
                            }
                        }
                    }
                });
                // Queued hides run only now, because the SearchView field was null when they were
                // requested.
                for (Runnable runnable : pendingTasks) {
                    handler.post(runnable);
                }
                pendingTasks.clear();
            }
        });
        // This returns before the posted setup has run.
        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2222 is handled; OK and CANCELED do nothing, and only the custom code 6
        // opens the file saved in openFolderId and openFileId.
        switch (requestCode) {
            case 2222: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                    case 6: {
                        focusOnSearch = false;
                        BaseFolderActivity currentActivity = (BaseFolderActivity) getActivity();
                        currentActivity.onFileSelected(FileSystemManager.getOrCreateInstance().findFile(openFolderId, openFileId));
                        break;
                    }
                }
                break;
            }
        }
    }


    /**
     * Fades the SearchView in over 500 ms; if the field is still null the call does nothing,
     * unlike hideSearchView, which queues its work.
     */
    public void showSearchView() {
        final LinearLayout searchView = (LinearLayout) rootView.findViewById(ViewIdResources.search_view);
        searchView.post(new Runnable() {
            @Override
            public void run() {
                if (SearchFragment.this.searchView != null) {
                    SearchFragment.this.searchView.setVisibility(View.VISIBLE);
                    SearchFragment.this.searchView.setAlpha(0.0f);
                    SearchFragment.this.searchView.animate().alpha(1.0f).setDuration(500).start();
                    if (focusOnSearch) { // for one time we should not focus
                        SearchFragment.this.searchView.setInputType(InputType.TYPE_CLASS_TEXT);
                        SearchFragment.this.searchView.setFocusable(true);
                        SearchFragment.this.searchView.setIconified(false);
                        SearchFragment.this.searchView.requestFocusFromTouch();
                    }
                    // Reset here, so a false flag suppresses focus for only one showing.
                    focusOnSearch = true;
                    // The SearchView's inner text field is found by its platform resource name and
                    // coloured white.
                    int id = SearchFragment.this.searchView.getContext()
                            .getResources()
                            .getIdentifier("android:id/search_src_text", null, null);
                    TextView textView = (TextView) SearchFragment.this.searchView.findViewById(id);
                    textView.setTextColor(Color.WHITE);
                    // A query left from an earlier showing is searched again so the results match
                    // it.
                    if (SearchFragment.this.searchView.getQuery() != null && !"".equals(SearchFragment.this.searchView.getQuery())) {
                        onQueryChanged(SearchFragment.this.searchView.getQuery().toString());
                    }

                }

            }
        });

    }

    public void hideSearchView() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                searchView.setVisibility(View.GONE);
                searchView.clearFocus();
            }
        };
        // The hide is posted now if the SearchView exists, otherwise it is queued for
        // createContentView.
        if (searchView != null) {
            handler.post(task);
        } else {
            pendingTasks.add(task);
        }
    }

    private void scheduleSearch() {
        if (handler != null && pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        // A missing handler is recreated before the new search is posted.
        if (handler == null) {
            handler = new Handler();
        }
        //the search runs 250 ms after the last change, so the list is reloaded less often
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                // The list is looked up again in the activity rather than taken from the field.
                ListView listView = (ListView) getActivity().findViewById(ViewIdResources.search_box);
                // The search uses the lower-cased query, receives the current items and replaces
                // them with its result.
                items = FileSystemManager.getOrCreateInstance().searchItems(query.toLowerCase(), items);
                adapter.setItems(items);

                // A non-empty result shows the list and hides the nothing-found text; an empty one
                // does the reverse.
                if (items.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    getActivity().findViewById(ViewIdResources.search_text_nothing_found).setVisibility(View.GONE);
                }

                if (items.size() == 0) {
                    listView.setVisibility(View.GONE);
                    getActivity().findViewById(ViewIdResources.search_text_nothing_found).setVisibility(View.VISIBLE);

                }
                // The adapter is refreshed on the UI thread after the visibility change.
                getActivity().runOnUiThread(notifyTask);
            }
        };
        handler.postDelayed(pendingSearch, 250);
    }

    public void onQueryChanged(final String text) {
        // The query is stored so the delayed search reads the latest text when it runs.
        query = text;
        /*An empty query resets the list instead of running a search.*/
        if ("".equals(query)) {
            ListView listView = (ListView) getActivity().findViewById(ViewIdResources.search_box);
            // The list is cleared in place, so the adapter keeps the same instance, and both the
            // list and the nothing-found text are hidden.
            items.clear();
            adapter.setItems(items);
            listView.setVisibility(View.GONE);
            getActivity().findViewById(ViewIdResources.search_text_nothing_found).setVisibility(View.GONE);
            getActivity().runOnUiThread(notifyTask);
        } else {
            scheduleSearch();
        }
    }

    protected void onQueryUpdated(String query) {
    }

    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup parent) {
        return (ViewGroup) inflater.inflate(LayoutResources.fragment_screen_search, parent, false);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SEARCH;
    }

    /**
     * The search screen has no footer, menu, toolbar, overlay, custom view or sections; these
     * overrides return null or 0 or do nothing.
     */
    public FrameLayout getFooterLayout() {
        return null;
    }

    public LinearLayout getSearchLayout() {
        // Returns null before the view is created.
        return rootView == null
                ? null
                : (LinearLayout) rootView.findViewById(ViewIdResources.search_view);
    }

    public int getOptionsMenuId() {
        return 0;
    }


    public int getToolbarId() {
        return 0;
    }

    public ViewGroup createOverlay(FrameLayout container) {
        return null;
    }

    public void setCustomView(FMGenericView view) {

    }

    public List<BaseEntry> getExtraItems() {
        return null;
    }

    public void bindFooter(FrameLayout footer) {
    }

    public void unbindFooter(FrameLayout footer) {
    }

    public void onFooterHidden(FrameLayout container) {

    }

    public FMGenericView createCustomView(LayoutInflater inflater) {
        return null;
    }

    public GridCell getSectionAt(int position) {
        return null;
    }

    public int getTitleId() {
        return 0;
    }

    public int getSubtitleId() {
        return 0;
    }

    public int getHeaderId() {
        return 0;
    }

    public int getFabId() {
        return 0;
    }

    public int getMenuId() {
        return 0;
    }

    /**
     * Run through runOnUiThread by both the reset path and the search path; it needs the adapter
     * created in createContentView.
     */
    Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };
}
