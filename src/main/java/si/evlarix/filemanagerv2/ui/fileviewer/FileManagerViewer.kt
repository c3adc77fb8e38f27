/*
 * A LinearLayout that stacks a folder-path bar and a file list, joins both into one drag-and-drop
 * flow, and mirrors view-model data into them. Drag callbacks from either child record the dragged
 * item and start, move and release a shadow drawn by a separately supplied ShadowHolderView. On
 * release, both children are hit-tested to decide whether the shadow animates out over an allowed
 * target or back to the given local point. setShadowHolderView must run before any drag, since the
 * drag paths dereference the holder with !!.
 */
package si.evlarix.filemanagerv2.ui.fileviewer

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.floatingactionbutton.FloatingActionButton
import model.FileItem
import viewmodel.CloudLinksViewModel
import databinding.FileManagerViewerBinding
import si.evlarix.filemanagerv2.ui.fileviewer.shadowview.ShadowHolderView

class FileManagerViewer(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    companion object {
        private val TAG = FileManagerViewer::class.java.simpleName
    }

    interface FileManagerViewerListener {
        fun onBackToTop()
    }

    /**
     * The cast runs when the view is constructed, so a context that is not an AppCompatActivity
     * throws there. The view model comes from the activity's store, so it is shared with anything
     * else that asks the same activity for it.
     */
    private val viewModel: CloudLinksViewModel by (context as AppCompatActivity).viewModels()
    /**
     * Passing this with attachToParent set to true adds the inflated children directly to this
     * layout.
     */
    private val binding = FileManagerViewerBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var listener: FileManagerViewerListener? = null
    private var shadowHolderView: ShadowHolderView? = null
    private var backToTopButton: FloatingActionButton? = null
    /**
     * Holds the item whose drag began, not the folder on display. findDropTarget passes it to
     * isDropAllowed as the drag source.
     */
    private var currentFolder: FileItem? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        binding.folderPath.setFolderPathViewerListener(object : FolderPathViewerListener {
            override fun beginShadowDrag(item: FileItem, screenx: Float, screeny: Float, localx: Float, localy: Float) {
                // Remember the dragged item so drop targets can be validated
                currentFolder = item
                this@FileManagerViewer.beginShadowDrag(screenx, screeny, localx, localy)
            }

            override fun releaseShadowDrag(screenx: Float, screeny: Float, localx: Float, localy: Float) {
                this@FileManagerViewer.releaseShadow(screenx, screeny, localx, localy)
            }

            override fun moveShadowTarget(newx: Float, newy: Float) {
                this@FileManagerViewer.moveShadowTarget(newx, newy)
            }

        })
        // The list's drag listener below is still registered, so its callbacks are forwarded
        // whenever the list emits them.
        binding.fileList.setDraggingEnabled(false)
        binding.fileList.setFileListViewerListener(object : FileListViewerListener {
            override fun beginShadowDrag(item: FileItem, screenx: Float, screeny: Float, localx: Float, localy: Float) {
                // Remember the dragged item so drop targets can be validated
                currentFolder = item
                this@FileManagerViewer.beginShadowDrag(screenx, screeny, localx, localy)
            }

            override fun releaseShadowDrag(screenx: Float, screeny: Float, localx: Float, localy: Float) {
                this@FileManagerViewer.releaseShadow(screenx, screeny, localx, localy)
            }

            override fun moveShadowTarget(newx: Float, newy: Float) {
                this@FileManagerViewer.moveShadowTarget(newx, newy)
            }

            // Does nothing until setBackToTopButton has supplied a button.
            override fun onBackToTopButtonVisibilityChange(visible: Boolean) {
                backToTopButton?.let {
                    if(visible) {
                        it.show()
                    }
                    else {
                        it.hide()
                    }
                }
            }

            override fun onRequestBackToTop() {
                listener?.onBackToTop()
            }
        })

        observeViewModel()
    }

    /**
     * Coordinates are compared with the children's x and y, which are relative to this layout. The
     * edge tests are strict, and the file list is checked first. hitTest receives child-local
     * coordinates and returns an item plus a point, and that point is shifted back into this
     * layout's space in place. For example, with the list at y=120 and a touch at y=300, hitTest
     * gets 180, and a returned y of 200 becomes 320.
     */
    private fun findDropTarget(x: Float, y: Float): FloatArray? {
        Log.e(TAG, "${binding.fileList.x}_${binding.fileList.y} ---  ${binding.folderPath.x}_${binding.folderPath.y} --- ${x} _ ${y}")

        var dropTarget: Pair<FileItem, FloatArray>? = null
        if(x > binding.fileList.x && x < binding.fileList.x + binding.fileList.width &&
            y > binding.fileList.y && y < binding.fileList.y + binding.fileList.height) {
            dropTarget = binding.fileList.hitTest(x - binding.fileList.x, y - binding.fileList.y)
            dropTarget?.let { dt ->
                dt.second[0] += binding.fileList.x
                dt.second[1] += binding.fileList.y
            }
        }
        else if(x > binding.folderPath.x && x < binding.folderPath.x + binding.folderPath.width &&
            y > binding.folderPath.y && y < binding.folderPath.y + binding.folderPath.height) {
            dropTarget = binding.folderPath.hitTest(x - binding.folderPath.x, y - binding.folderPath.y)
            dropTarget?.let { dt ->
                dt.second[0] += binding.folderPath.x
                dt.second[1] += binding.folderPath.y
            }
        }

        // Needs currentFolder to be set, which happens only in the beginShadowDrag callbacks. A
        // hit that the view model rejects returns null, just like a miss.
        dropTarget?.let { dt ->
            val isDropAllowed = viewModel.isDropAllowed(currentFolder!!, dt.first)
            if(isDropAllowed)
                return dt.second
        }

        return null
    }

    /**
     * An allowed target makes the shadow animate out at the target's point. Otherwise it animates
     * back to the local point passed in.
     */
    private fun releaseShadow(screenx: Float, screeny: Float, localx: Float, localy: Float) {
        val dropTarget = findDropTarget(screenx, screeny)
        dropTarget?.let { dt ->
            shadowHolderView!!.animateShadowOut(dt[0], dt[1])
        } ?: let {
            shadowHolderView!!.animateShadowTo(localx, localy)
        }
    }

    private fun beginShadowDrag(screenx: Float, screeny: Float, localx: Float, localy: Float) {
        updateShadowOffset()

        // The first pair is the touch point minus the touch offset inside the dragged view. For
        // example, a touch at (400,300) with a local offset of (40,20) gives (360,280).
        shadowHolderView!!.startShadowDrag(screenx - localx, screeny - localy, screenx, screeny)
    }

    /**
     * The offset is this layout's screen position minus the holder's screen position. With this
     * layout at (0,200) and the holder at (0,80), the offset is (0,120), which converts this
     * layout's coordinates into the holder's.
     */
    private fun updateShadowOffset() {
        val parentLocation = IntArray(2)
        val contentLocation = IntArray(2)

        getLocationOnScreen(parentLocation)

        val shv: View? = shadowHolderView
        shv?.let{ it.getLocationOnScreen(contentLocation) }

        val x = parentLocation[0] - contentLocation[0]
        val y = parentLocation[1] - contentLocation[1]

        shadowHolderView?.setOffset(x.toFloat(), y.toFloat())
    }

    private fun observeViewModel() {
        // The context is checked again here because observe needs a LifecycleOwner, so the
        // observers stop when the activity's lifecycle ends.
        if (context !is ViewModelStoreOwner || context !is LifecycleOwner) {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
        val lco = context as LifecycleOwner
        // Both children receive the same folder, so the path bar and the list stay in step.
        viewModel.currentFolder.observe(lco) { folder ->
            binding.fileList.setCurrentFolder(folder)
            binding.folderPath.setCurrentFolder(folder)
        }
        viewModel.fmState.observe(lco) { fmState -> binding.fileList.setCurrentFmState(fmState)  }
        viewModel.selectedFiles.observe(lco) { sid -> binding.fileList.setSelectedItemsData(sid) }
        viewModel.sharedFolderIds.observe(lco) { sf -> binding.fileList.setCloudSharedFolders(sf) }
        viewModel.linkFileIds.observe(lco) { lf -> binding.fileList.setCloudLinkFiles(lf) }
        viewModel.fileProgress.observe(lco) { fp -> binding.fileList.setCloudFileProgress(fp) }
    }

    /**
     * The click scrolls the list to the top, while the list's visibility callback shows or hides
     * the button.
     */
    fun setBackToTopButton(fab: FloatingActionButton?) {
        backToTopButton = fab
        fab?.let {
            it.setOnClickListener{ binding.fileList.scrollToTop() }
        }
    }

    fun setFileManagerViewerListener(listener: FileManagerViewerListener) {
        this.listener = listener
    }

    /**
     * Sizes the shadow to the list's item view and recomputes the offset, which is why this call
     * must come before any drag begins.
     */
    fun setShadowHolderView(shv: ShadowHolderView) {
        shadowHolderView = shv
        shv.setShadowSize(binding.fileList.fileViewWidth, binding.fileList.fileViewHeight)
        updateShadowOffset()
    }

    fun getFileViewHeight() = binding.fileList.fileViewHeight

    fun getFileViewWidth() = binding.fileList.fileViewWidth

    fun setFileListViewerBottomOffset(offset: Int) {
        binding.fileList.setBottomOffset(offset)
    }

    private fun moveShadowTarget(x: Float, y: Float) {
        shadowHolderView!!.setShadowTarget(x, y)
    }
}
