package si.evlarix.filemanagerv2.ui.fileviewer.search_viewer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Gives ViewModelLazy the activity's store, so the view model is shared with the activity.
 */
class ViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
