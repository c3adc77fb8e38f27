/*
 * Shows search results in a grid backed by the hosting activity's CloudLinksViewModel.
 * Construction inflates the layout and routes grid focus and selection events to the view model.
 * It also subscribes the grid to the view model's searchResults, so each new list replaces the
 * items shown. The view model comes from the activity's ViewModelStore, so this view shares the
 * instance that other code in that activity gets for the same class.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.search_viewer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import databinding.SearchViewerBinding
import model.FileItem
import si.evlarix.filemanagerv2.ui.fileviewer.fileslist.FileListViewerListener
import viewmodel.CloudLinksViewModel

class SearchViewer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    //region View code

    private val viewModelProvider: Lazy<CloudLinksViewModel>

    private val mViewModel: CloudLinksViewModel
        get() = viewModelProvider.value

    private val binding: SearchViewerBinding

    @Suppress("KotlinConstantConditions")
    private fun observeViewModel() {
        // Fails with ClassCastException when the context cannot own view models or a lifecycle.
        if (context !is ViewModelStoreOwner || context !is LifecycleOwner) {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
        // Reading value here creates or fetches the view model during init, and the observer is
        // tied to the activity's lifecycle.
        viewModelProvider.value.searchResults.observe(context as LifecycleOwner) { setData(it) }
    }

    fun setData(itemsList: List<FileItem>) {
        binding.searchFileListGridViewer.submitItems(itemsList)
    }

    init {
        // Throws ClassCastException if the view is inflated with a context that is not an
        // AppCompatActivity.
        val activity = context as AppCompatActivity
        viewModelProvider = ViewModelLazy(
            CloudLinksViewModel::class,
            ViewModelStoreProvider(activity),
            DefaultFactoryProvider(activity)
        )
        binding = SearchViewerBinding.inflate(LayoutInflater.from(context), this, true)
        binding.searchFileListGridViewer.setFileListViewerListener(object: FileListViewerListener() {
            override fun onFocusItem(item: FileItem) {
                mViewModel.focusItem(item)
            }

            override fun onSelectItem(item: FileItem) {
                mViewModel.openItem(item, "search")
            }
        })
        observeViewModel()
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun setGridSize(fileViewWidth: Int, fileViewHeight: Int) {
        binding.searchFileListGridViewer.setSearchGridSize(fileViewWidth, fileViewHeight)
    }

    //endregion View code
}
