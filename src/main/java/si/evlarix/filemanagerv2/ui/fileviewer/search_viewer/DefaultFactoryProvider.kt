/*
 * Supplies the activity's default ViewModelProvider.Factory when invoked, as the factory producer
 * SearchViewer passes to ViewModelLazy.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.search_viewer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
