/*
 * A toolbar that mirrors the view model's mode (normal, file selection or search) by switching the
 * navigation icon, the drawer lock, the title text, the search field's visibility and the options
 * menu. setUp must be called first. It builds the drawer toggle, inflates the title and search
 * views, starts in NORMAL, and only then subscribes to the view model's state and selection data.
 * Each state emission runs changeState for one-time transition work, notifies the registered
 * listener, and then calls updateForState to redraw. Menu clicks and back presses call back into
 * the view model, which drives the next state emission.
 */
package si.evlarix.filemanagerv2.ui.action_bars.main_action_bar

import actions.ActionItem
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.appbar.MaterialToolbar
import popups.MoreOptionsPopup
import popups.SortPopup
import res.AttrRes
import res.DrawableIds
import res.LayoutIds
import res.MenuIds
import res.StringIds
import res.ViewIds
import utils.KeyboardUtils
import utils.getThemeColor
import viewmodel.CloudLinksViewModel
import viewmodel.CloudLinksViewModel.FmState

class MainActionBar(context: Context, attributeSet: AttributeSet?) : MaterialToolbar(context, attributeSet) {


    companion object {
        private val TAG = MainActionBar::class.java.simpleName
    }

    private var actionBarCompat: ActionBar? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    private var inflatedView: View? = null
    private var titleView: TextView? = null
    private var searchElement: SearchElement? = null
    /**
     * The last mode applied by changeState. It is null until setUp forces NORMAL, and changeState
     * compares against it so that repeated emissions of the same mode do not redo transition work.
     */
    private var state: FmState? = null
    /**
     * Resolved lazily from the hosting activity, so the context must be an AppCompatActivity or
     * the first access throws ClassCastException. The activity-scoped view model is shared with
     * anything else in the same activity.
     */
    private val mViewModel: CloudLinksViewModel by (this.context as AppCompatActivity).viewModels()
    /**
     * The items shown by the more-options popup. setupMoreOptions replaces the whole list.
     */
    private val moreOptionsList = ArrayList<ActionItem>()








    /**
     * Only one-time transition work happens here; the per-state layout is left to updateForState.
     * The keyboard check runs before state is overwritten because it needs the previous mode.
     */
    private fun changeState(newState: FmState?) {
        if (newState == state) {
            //don't change the state if it already is on the same state
            return
        }
        //execute before state changed
        if (state == FmState.SEARCH) {
            //if previous state was search, hide the keyboard
            KeyboardUtils.hideKeyboard(this)
        }
        state = newState
        //execute after state changed
        when (state) {
            FmState.NORMAL -> {
                titleView!!.text = ""
            }

            FmState.SEARCH -> {
                // This goes through the EditText, whose watcher forwards the resulting text to the
                // search listener set in setUp, so the view model receives an empty query on
                // entering search.
                searchElement!!.setText("")
                searchElement!!.focusAndShowKeyboard()
            }

            else -> {}
        }
    }

    /**
     * When mainMode is true, the drawer is unlocked and the toggle handles the navigation icon.
     * When false, the drawer is locked closed and navigation clicks go to handleBack.
     * listenerAttached stops the back listener from being reinstalled on every redraw while the
     * bar stays in a non-main mode.
     */
    private fun setDrawerMode(mainMode: Boolean) {
        if (mainMode) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            actionBarCompat?.r(false)
            drawerToggle!!.h(true)
            // Set onClick listener for drawer toggle depending on the state
            drawerToggle!!.setToolbarNavigationClickListener(null)
            listenerAttached = false
        } else {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            drawerToggle!!.h(false)
            actionBarCompat?.r(true)
            if (!listenerAttached) {
                // Set onClick listener for drawer toggle depending on the state
                drawerToggle!!.setToolbarNavigationClickListener { handleBack() }
                listenerAttached = true
            }
        }
    }

    /**
     * Tracks whether the handleBack navigation listener is currently on the toggle. It is reset
     * whenever main mode clears that listener.
     */
    private var listenerAttached = false

    /**
     * Returns early until setUp has stored the action bar, because every branch below dereferences
     * the views that setUp inflates.
     */
    private fun updateForState() {
        if (actionBarCompat == null) {
            //not set up yet
            return
        }
        when (state) {
            FmState.NORMAL -> {
                //show open drawer icon
                setDrawerMode(true)
                titleView!!.visibility = VISIBLE
                searchElement!!.visibility = GONE
            }

            FmState.FILE_SELECTION -> {
                //show non-active drawer icon
                setDrawerMode(false)
                actionBarCompat!!.u(DrawableIds.baseline_clear_white_24)
                titleView!!.visibility = VISIBLE
                searchElement!!.visibility = GONE
                //show number of selected files
                val str = resources.getString(StringIds.n_selected)
                // The count comes from the selection LiveData's current value. If that value is
                // null, null is passed to the format instead of a number.
                val data = mViewModel.selectedFilesData().e()
                val txt = String.format(str, data?.size())
                titleView!!.text = txt
            }

            FmState.SEARCH -> {
                //show non-active drawer icon
                setDrawerMode(false)
                actionBarCompat!!.u(DrawableIds.baseline_arrow_back_white_24)
                titleView!!.visibility = GONE
                searchElement!!.visibility = VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Observers are bound to the activity's lifecycle. In the state observer, changeState runs
     * before updateForState, so the redraw sees the new mode.
     */
    private fun observeViewModel() {
        if (context !is ViewModelStoreOwner || context !is LifecycleOwner) {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
        mViewModel.stateData().observe(context as LifecycleOwner) { newState: FmState? ->
            changeState(
                newState!!
            )
            mainActionBarListener?.onAction()
            updateForState()
        }
        // A selection change keeps the mode but still redraws, so the selected count in the title
        // stays current.
        mViewModel.selectedFilesData().observe(context as LifecycleOwner) {
            mainActionBarListener?.onAction()
            updateForState()
        }
    }

    private fun showMoreOptions() {
        // The current selection is handed to the popup and must be non-null, or the call below
        // throws.
        val relatedData = mViewModel.selectedFilesData().e()
        MoreOptionsPopup(context, moreOptionsList,
            relatedData!!
        ).let { it.show(this) }
    }

    private fun showSortDialog() {
        SortPopup(context, mViewModel).let {
            it.show(this)
        }
    }


    /**
     * Returns true when the back press was consumed. Any mode other than NORMAL, including a null
     * state before setUp, asks the view model to exit that mode.
     */
    fun handleBack(): Boolean {
        if (state != FmState.NORMAL) {
            mViewModel.exitCurrentMode()
            return true
        }
        return false
    }

    private var mainActionBarListener: MainActionBarListener? = null

    /**
     * The first argument is the support ActionBar and must be non-null, since it is dereferenced
     * with !!. This method must run before updateForState or createMenu can do anything useful.
     */
    fun setUp(appCompatActivity: ActionBar?, drawerLayout: DrawerLayout?) {
        actionBarCompat = appCompatActivity
        this.drawerLayout = drawerLayout

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = ActionBarDrawerToggle(
            context as Activity,  /* host Activity */
            this.drawerLayout,  /* DrawerLayout object */
            this,
            StringIds.navigation_drawer_open,  /* "open drawer" description for accessibility */
            StringIds.navigation_drawer_close /* "close drawer" description for accessibility */
        )
        this.drawerLayout?.a(
            drawerToggle!!
        )
        drawerToggle?.k()
        actionBarCompat!!.s(false)

        //inflate action bar contents
        inflatedView =
            LayoutInflater.from(context).inflate(LayoutIds.main_action_bar, null)
        this.addView(inflatedView)
        titleView = findViewById(ViewIds.actionBarTitle)
        searchElement = findViewById(ViewIds.layout_actionBarSearch)
        // Every text change in the search field is forwarded to the view model's search, and null
        // queries are skipped.
        searchElement!!.setSearchElementListener { query ->
            Log.e(TAG,"search text: $query")
            if (query != null) {
                mViewModel.search(query)
            }
        }

        //por defecto lo ponemos en modo normal
        changeState(FmState.NORMAL)

        //aplicamos el color del navigation icon/hamburguer icon
        this.setNavigationIconTint(
            context.getThemeColor(
                AttrRes.actionBar_nav_icon_color
            )
        )
        // This is the default more-options list. The two actions are ready here because property
        // initializers run during construction, before setUp.
        setupMoreOptions(
            listOf(
                toSelectionModeAction,
                newFolderAction
            )
        )
        // At this point state is NORMAL, so this shows the drawer icon. Observing comes last, so
        // any value delivered on subscription finds the views already in place.
        updateForState() //first update
        observeViewModel()
    }

    /**
     * The menu resource is chosen by state. SEARCH uses 0, so nothing is inflated and false is
     * returned. A null state falls back to the normal menu.
     */
    fun createMenu(menu: Menu?, inflater: MenuInflater): Boolean {
        var menuLayout = MenuIds.fm_main_normal
        when (state) {
            FmState.NORMAL -> {
                //show all item. implemented outside this block
            }

            FmState.FILE_SELECTION -> menuLayout = MenuIds.fm_main_selection_mode
            FmState.SEARCH -> menuLayout = 0
            else -> {}
        }

        if (menuLayout > 0) {
            inflater.inflate(menuLayout, menu)

            if (state == FmState.FILE_SELECTION) {
                //find the Select all menu item
                val selectAllMenu =
                    menu?.findItem(ViewIds.action_select_all)
                val deselectAll =
                    menu?.findItem(ViewIds.action_deselect_all)
                // Exactly one of select all and deselect all is visible, based on areAllSelected
                // at the moment the menu is built.
                if (mViewModel.areAllSelected()) {
                    //we have all files selected
                    //hide the select all option, show deselect all
                    selectAllMenu?.isVisible  = false
                    deselectAll?.isVisible = true
                } else {
                    selectAllMenu?.isVisible = true
                    deselectAll?.isVisible = false
                }
            }
            return true
        }
        return false
    }

    /**
     * Returns true for handled items. Home counts as handled only when handleBack consumed it,
     * which leaves the caller free to fall back otherwise.
     */
    fun onMenuItemClicked(item: MenuItem): Boolean {

        val id = item.itemId
        if (id == ViewIds.action_search_mode) {
            mViewModel.enterSearchMode()
            return true
        } else if (id == ViewIds.action_sort_files) {
            showSortDialog()
            return true
        } else if (id == ViewIds.action_more_options) {
            showMoreOptions()
            return true
        } else if (id == ViewIds.action_select_all) {
            mViewModel.selectAll()
            return true
        } else if (id == ViewIds.action_deselect_all) {
            mViewModel.deselectAll()
            return true
        } else if (id == ViewIds.action_more_options) {
            return true
        } else if (id == android.R.id.home) {
            return handleBack()
        }
        return false
    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * reach the popup.
     */
    fun setupMoreOptions(moreOptions: List<ActionItem>) {
        moreOptionsList.clear()
        moreOptionsList.addAll(moreOptions)
    }

    /**
     * Its listener creates a folder inside the view model's current folder.
     */
    private val newFolderAction = ActionItem(
        id = DrawableIds.ic_createfolder,
        name = resources.getString(StringIds.New_Folder),
        desc = { true },
        listener = {
            mViewModel.createFolder( mViewModel.currentFolder())
        })

    /**
     * Returns the same instance, so callers can include it in their own lists passed to
     * setupMoreOptions.
     */
    val mNewFolderAction: ActionItem
        get() = newFolderAction

    private val toSelectionModeAction = ActionItem(
        id = DrawableIds.outline_select_all_white_24,
        name = resources.getString(StringIds.Select),
        desc = { true }, listener = {
            mViewModel.selectAll()
        })

    val mToSelectionModeAction: ActionItem
        get() = toSelectionModeAction

    fun closeDrawer() {
        drawerLayout?.d()
    }

    fun setMainActionBarListener(mainActionBarListener: MainActionBarListener?) {
        this.mainActionBarListener = mainActionBarListener
    }

    /**
     * On every state emission, this is notified after changeState and before updateForState. On
     * every selection emission, it is notified before the redraw.
     */
    interface MainActionBarListener {
        fun onAction()
    }





}
