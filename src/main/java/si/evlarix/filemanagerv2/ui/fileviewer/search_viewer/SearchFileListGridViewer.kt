/*
 * A search-mode grid of file items whose item size comes from setSearchGridSize instead of the
 * parent's own sizing.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.search_viewer

import android.content.Context
import android.util.AttributeSet
import si.evlarix.filemanagerv2.ui.fileviewer.fileslist.FileListGridViewer

class SearchFileListGridViewer(context: Context, set: AttributeSet?) : FileListGridViewer(context, set) {
    init {
        mIsInSearchMode = true
    }

    /**
     * The item size stays 10 by 10 until setSearchGridSize is called.
     */
    override fun updateItemSize() {
        mFileViewWidth = fileViewWidth
        mFileViewHeight = fileViewHeight
    }

    private var fileViewWidth = 10
    private var fileViewHeight = 10

    /**
     * Stores both sizes before refreshLayout so that relayout already sees them.
     */
    fun setSearchGridSize(fileViewWidth: Int, fileViewHeight: Int) {
        this.fileViewWidth = fileViewWidth
        this.fileViewHeight = fileViewHeight
        refreshLayout()
    }
}
