package si.evlarix.filemanagerv2.ui.fileviewer.fileslist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import bc.FileProgress

import dc.FileItem
import dc.RootType

import ed.BitmapUtils
import ed.DensityUtils

import fd.CloudLinksViewModel

import hc.GridSettings

import kotlin.math.max
import kotlin.math.min

import lc.FileListGridBinding

import si.evlarix.filemanagerv2.viewmodels.data.SelectedFilesViewModelData

import yb.R

/**
 * A grid of file views laid out inside a scroll view. Only the items close to the
 * visible rows get a view; views of items that scroll far away are recycled and reused.
 *
 * The cells of the grid are virtual: empty cells have no view to receive input
 * events, so touches are mapped to items by their coordinates.
 */
open class FileListGridViewer(context: Context, set: AttributeSet) : FrameLayout(context, set) {

    /**
     * Interface with the listener of this viewer.
     */
    interface FileListListener {
        /**
         * Called when the user long presses an item while dragging is disabled.
         * @param item
         */
        fun onItemTapped(item: FileItem)

        fun onItemOpened(item: FileItem)

        fun onItemInfoRequested(item: FileItem)

        fun onItemMenuRequested(item: FileItem)

        fun onItemDoubleTapped(item: FileItem)

        fun onItemSelected(item: FileItem)

        /**
         * Called when the dragging operation starts.
         * @param view - the view being dragged
         * @param x
         * @param y
         * @param itemOffsetX - the x offset of the touch point, relative to the coordinates of the cell being dragged (range 0 to CELL_WIDTH)
         * @param itemOffsetY - the y offset of the touch point, relative to the coordinates of the cell being dragged (range 0 to CELL_HEIGHT)
         */
        fun onDragStarted(view: GridFileView, x: Float, y: Float, itemOffsetX: Float, itemOffsetY: Float)

        /**
         * Called when the user moves his finger (or stylus) while dragging is active.
         * @param x
         * @param y
         */
        fun onDragMoved(x: Float, y: Float)

        /**
         * Called when the dragging operation is finished.
         * @param x
         * @param y
         * @param itemOffsetX - x of the dragged item's cell, in view coordinates
         * @param itemOffsetY - y of the dragged item's cell, in view coordinates
         */
        fun onDragEnded(x: Float, y: Float, itemOffsetX: Float, itemOffsetY: Float)

        /**
         * Called while scrolling.
         *
         * @param enabled false while the grid is scrolled within its first two rows,
         *                true once it is scrolled past them.
         */
        fun onDeepScrollChanged(enabled: Boolean)

        /**
         * Let our owner know we've completed refresh layout (layout or content change)
         */
        fun onLayoutCompleted()

        /**
         * Called when the folder button is clicked, with the current folder.
         */
        fun onFolderButtonClicked(item: FileItem)
    }

    companion object {
        private val TAG = FileListGridViewer::class.java.simpleName

        /**
         * Given an (x,y) point, compute the index in the grid.
         * Returns -1 when the point is above the grid, left of it or right of
         * the last column.
         */
        private fun computeIndex(x: Float, y: Float, columnCount: Int, cellWidth: Int, cellHeight: Int,
                                 topOffset: Int, leftOffset: Int, rightOffset: Int): Int {
            // Coordinates are content coordinates, already shifted by the scroll offset, so dy
            // counts from the top of the first row.
            val dy = y - topOffset
            val dx = x - leftOffset

            if (dy < 0f) {
                return -1
            }
            // A point exactly on the right edge (dx == columnCount * cellWidth) passes this test
            // and yields column index columnCount, which maps to the first cell of the next row.
            // There is no lower bound on rows, so callers must check the result against the item
            // count.
            if (!(dx < 0f) && !(dx > columnCount * cellWidth)) {
                // With 3 columns, 100 px cells and dx = 250, dy = 130 this gives row 1, column 2,
                // index 5.
                return (dy / cellHeight).toInt() * columnCount + (dx / cellWidth).toInt()
            }

            return -1
        }

        /** Given an index on the grid, compute the pixel
         * coordinates of that item
         *
         * @param index  The index of the grid cell, where zero is the top-left
         * cell, and indices grow row by row
         * @param out Output array which will be filled with x, y positions of cell
         */
        private fun indexToOffset(index: Int, columnCount: Int, cellWidth: Int, cellHeight: Int,
                                  topOffset: Int, leftOffset: Int, out: IntArray) {
            // columnCount must be at least 1; updateColumnCount never lets it drop below 1.
            val row = index / columnCount
            val col = index % columnCount
            out[0] = col * cellWidth + leftOffset
            out[1] = row * cellHeight + topOffset
        }

        /**
         * For a given (x,y) point, compute its coordinates within the cell it falls in.
         *
         * @param x The input x coordinate to adjust
         * @param y The input y coordinate, to adjust
         * @param out Output array to receive values. Length must be at least 2
         */
        private fun offsetWithinCell(x: Float, y: Float, cellWidth: Int, cellHeight: Int,
                                     topOffset: Int, leftOffset: Int, out: FloatArray?) {
            if (out == null || out.size < 2) {
                return  // Can't do much about it
            }
            // This pattern is like a mod() operation
            out[0] = (x - leftOffset) % cellWidth
            out[1] = (y - topOffset) % cellHeight
        }
    }

    // Empty space to leave at the top of the grid
    private var topOffset = 0

    // Space to leave free on the left of the grid
    private var leftOffset = 0

    // Space to leave free on the right of the grid
    private var rightOffset = 0

    // Space to leave free below the last row
    private var bottomOffset = 0

    /**
     * Width of grid cell, or the width of the file view inside the cell
     */
    protected var mFileViewWidth = 0

    /**
     * Height of grid cell, or the height of the file view inside the cell
     */
    protected var mFileViewHeight = 0

    // Width of the grid as measured the last time it was laid out
    private var contentWidth = 0

    // Current height of the grid container
    private var contentHeight = 0

    // Height just large enough to contain all rows, plus the bottom offset when
    // the rows fill the screen
    private var minContentHeight = 0

    // First visible row at the last scroll event
    private var lastScrollRow = 0

    internal var mIsInSearchMode = false

    // Used to make checkbox states reflect item states
    private var selectedFilesData: SelectedFilesViewModelData? = null

    private var currentFolder: FileItem? = null
    private var lastFolderChangeTime: Long = 0
    private var fmState = CloudLinksViewModel.FmState.NORMAL
    private var cloudSharedFolderIds: ArrayList<Long> = ArrayList<Long>()
    private var cloudLinkFileIds: ArrayList<Long> = ArrayList<Long>()

    private var columnCount = 1

    // The listener watching us
    private var listener: FileListListener? = null

    /**
     * An empty list still counts as one row: (0 - 1) / columnCount + 1 is 0 + 1 because integer
     * division truncates toward zero.
     */
    private val allRowsNum: Int
        /**
         * How many rows all items take.
         */
        get() = (items.size - 1) / columnCount + 1

    private var draggingEnabled = true
    private var draggingItemId: Long = -1

    private val motionEventTranslationX: Float
        /**
         * Return the amount we have to translate motion event coordinates for them to be
         * compatible with scroll X coordinates
         */
        get() = 0f

    /**
     * Touch events arrive in scroll view coordinates; adding scrollY turns them into grid content
     * coordinates, and subtracting it turns content positions back.
     */
    private val motionEventTranslationY: Float
        /**
         * Return the amount we have to translate motion event coordinates for them to be
         * compatible with scroll Y coordinates
         */
        get() = binding.scrollView.scrollY.toFloat()

    /**
     * @return True if we've begun the dragging operation.
     */
    private val isDragging: Boolean
        get() = draggingItemId >= 0


    // The items currently displayed in the grid
    private var items = ArrayList<FileItem>()

    // Shortcut to get fileView's based on id
    private var viewsById = HashMap<Long, GridFileView?>()

    // These are the currently active views
    var mActiveViews: ArrayList<GridFileView?>? = ArrayList()

    // These are views no longer on screen but can be reused
    private var recycledViews = ArrayList<GridFileView?>()

    private val gestureDetector = GestureDetector(context, GestureListener())
    private val binding: FileListGridBinding
    private var vanishBitmap: Bitmap? = null
    private val fileViewListener: GridFileView.FileViewListener
    private var cloudFileProgress: FileProgress? = null

    init {
        binding = FileListGridBinding.inflate(LayoutInflater.from(getContext()), this, true)

        topOffset = context.resources.getDimensionPixelSize(R.dimen.file_list_grid_top_offset)
        leftOffset = context.resources.getDimensionPixelSize(R.dimen.file_list_grid_left_offset)
        rightOffset = context.resources.getDimensionPixelSize(R.dimen.file_list_grid_right_offset)
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        fileViewListener = GridFileViewListener(this)

        binding.scrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // If we started a drag of an item, we ignore all non-drag events
                if (isDragging) {
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        // NOTE: compute the position before resetting draggingItemId
                        val pos = IntArray(2)
                        // The item's cell position is looked up by draggingItemId, so it has to be
                        // computed while the id still marks the dragged item; after the reset
                        // isDragging is false and later events go to the gesture detector again.
                        computeItemPosition(draggingItemId, pos)
                        draggingItemId = -1

                        Log.e(TAG, "dragging stopped")
                        listener?.onDragEnded(
                            event.x,
                            event.y,
                            pos[0] - motionEventTranslationX,
                            pos[1] - motionEventTranslationY
                        )
                    } else {
                        listener?.onDragMoved(event.x, event.y)
                    }
                    // Every event of an active drag is consumed here, so neither the gesture
                    // detector nor the scroll view sees them and the grid does not scroll under
                    // the dragged item.
                    return true
                }

                // Touches reach the gesture detector only when no drag is active; a long press
                // found there is what starts a drag.
                if (gestureDetector.onTouchEvent(event)) {
                    Log.e(TAG,"mGestureDetector true")
                    return true
                }

                // Both branches return false, so events the gesture detector did not consume
                // always fall through to the scroll view for scrolling.
                return if (event.action == MotionEvent.ACTION_UP) {
                    false
                } else false
            }
        })
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener {
            updateContentHeight()

            // Rebuild the views whenever the first visible row changes
            val q = firstRowIndex

            // Views are only rebuilt when a whole row boundary is crossed, not on every scrolled
            // pixel.
            if (q != lastScrollRow) {
                lastScrollRow = q
                populateFileViews(
                        false,
                        scroll = (System.currentTimeMillis() - lastFolderChangeTime < 200)
                )
            }

            // Let the listener know whether we're scrolled past the first two rows
            if (q < 2) {
                listener?.onDeepScrollChanged(false)
            } else {
                listener?.onDeepScrollChanged(true)
            }
        }
        binding.folderButton.setOnClickListener(View.OnClickListener {
            if (currentFolder != null) listener?.onFolderButtonClicked(
                    currentFolder!!
            )
        })
    }

    fun getFileViewHeight(): Int {
        return mFileViewHeight
    }

    fun getFileViewWidth(): Int {
        return mFileViewWidth
    }

    private val firstRowIndex: Int
        /**
         * Return the index of the first row, as fitted the current vertical scroll
         * offset.
         *
         * @return row index (zero-based), starting from the top of the grid
         */
        get() = if (mFileViewHeight == 0) {
            // Before the first layout the cell height is zero; returning 0 avoids a division by
            // zero.
            0
        } else binding.scrollView.scrollY / mFileViewHeight

    private fun scrollToBottomIfNeeded() {
        // Only when the container is taller than its rows, for example after moving to a folder
        // with fewer items.
        if (contentHeight > minContentHeight) {
            // Scroll to the bottom of the rows
            binding.scrollView.smoothScrollTo(0, minContentHeight - height)
        }
    }

    private fun scrollToPosition(position: Int) {
        if (position < 0) {
            return
        }

        // coordinates
        val pos = IntArray(2)
        for (i in 0..1) {
            pos[i] = -2
        }
        indexToOffset(position, columnCount, mFileViewWidth, mFileViewHeight, topOffset, leftOffset, pos)

        // Always true once indexToOffset has run, because a non-negative index and offsets give a
        // non-negative x; the -2 preset is overwritten.
        if (pos[0] >= 0) {
            // Center the cell vertically
            binding.scrollView.post { binding.scrollView.scrollTo(0, pos[1] - height / 2 + mFileViewHeight / 2) }
        }
    }

    private fun updateContentHeight() {
        // The container is only ever shrunk here, towards the scroll position, so a folder with
        // fewer rows does not jump the scroll position at once; refreshLayout is what grows it.
        if (contentHeight > minContentHeight) {
            // Shrink the container towards the current scroll position, but never
            // below the height needed for all rows
            contentHeight = binding.scrollView.scrollY + height
            if (contentHeight < minContentHeight) {
                contentHeight = minContentHeight
            }
            val lp = binding.gridContainer.layoutParams
            lp.width = contentWidth
            lp.height = contentHeight
            binding.gridContainer.layoutParams = lp
        }
    }

    fun setCloudFileProgress(progress: FileProgress?) {
        cloudFileProgress = progress
        updateCloudProgress()
    }

    /**
     * Set which items are cloud link files.
     *
     * @param list
     */
    fun setCloudLinkFiles(list: List<Long>) {
        cloudLinkFileIds = ArrayList(list)
        updateCloudStates()
    }

    /**
     * Set which items are cloud shared folders.
     *
     * @param list
     */
    fun setCloudSharedFolders(list: List<Long>) {
        cloudSharedFolderIds = ArrayList(list)
        updateCloudStates()
    }

    fun setCurrentFmState(currentFmState: CloudLinksViewModel.FmState) {
        this.fmState = currentFmState
        updateSelectionState()
    }

    fun setCurrentFolder(folder: FileItem?) {
        var animationOffset = -1
        // Also true when exactly one of the two folders is null.
        val isDirty = (folder?.id != currentFolder?.id)

        if (isDirty) {
            lastFolderChangeTime = System.currentTimeMillis()
            // Checked before the subfolder case, so it wins when both relations would hold.
            if (currentFolder?.parentId == folder?.id) {
                // Going up to the parent folder: vanish the current content.
                setVanishImage(false)
                // Scroll to the folder we came from
                animationOffset = -1
                // Looks up the child we came from so the grid can centre on it; it stays -1,
                // meaning scroll to the bottom when needed, if it is not found.
                folder?.children?.let {
                    for ((j, f) in it.withIndex()) {
                        if (currentFolder == null) {
                            break
                        }
                        if (f.id == currentFolder!!.id) {
                            animationOffset = j
                            break
                        }
                    }
                }
            } else if (currentFolder?.id == folder?.parentId) {
                // Opening a subfolder: vanish the current content.
                setVanishImage(true)
                // Start at the top of the subfolder
                animationOffset = 0
            } else {
                // Unrelated folder
                setVanishImage(false)
            }
        }
        // The new folder is stored before setItems so later scroll callbacks see it; the vanish
        // snapshot above was taken from the old content.
        currentFolder = folder
        folder?.let {
            // isDirty is passed as bounce, so on a folder change removed views are recycled right
            // away instead of animating out.
            setItems(it.children, isDirty)

            if (it.rootType == RootType.SharedRoot) {
                // No loading view for the shared root
                binding.loadingView.setVisibility(View.GONE)

                if (it.children.isEmpty()) {
                    // Empty, replace content with default illustration
                    binding.emptyView.setVisibility(View.VISIBLE)
                    binding.gridContainer.setVisibility(View.GONE)
                } else {
                    // NOT empty
                    binding.emptyView.setVisibility(View.GONE)
                    binding.gridContainer.setVisibility(View.VISIBLE)
                }
            } else {
                binding.emptyView.setVisibility(View.GONE)
                if (it.isLoaded) {
                    // It's already loaded - allow displaying it
                    binding.gridContainer.setVisibility(View.VISIBLE)
                    binding.loadingView.setVisibility(View.GONE)
                } else {
                    // Hide the grid and show the loading view
                    binding.gridContainer.setVisibility(View.GONE)
                    binding.loadingView.setVisibility(View.VISIBLE)
                }
            }
            // Scrolling is skipped when folder is null because it is inside the let block.
            if (animationOffset < 0) {
                scrollToBottomIfNeeded()
            } else {
                scrollToPosition(animationOffset)
            }
        }
    }

    fun setSelectedItemsData(data: SelectedFilesViewModelData?) {
        selectedFilesData = data
        updateSelectionState()
    }

    /**
     * Populate file views for the items around the visible rows: reuse the views that
     * already show an item, take recycled ones or create new ones for the rest, and
     * recycle the views of items that are out of range or no longer in the list.
     *
     * @param bounce Whether newly shown views within the visible rows animate in
     * @param animateMove Whether views of removed items animate out before being recycled
     * @param scroll Whether newly shown views animate in instead of moving into place
     */
    private fun populateFileViews(bounce: Boolean, animateMove: Boolean = true, scroll: Boolean) {
        val firstRow = firstRowIndex
        val rows = visibleRowCount

        // Range of items around the visible rows
        val offsetA = firstRow * columnCount
        val offsetB = min(items.size, columnCount * (rows + 2) + offsetA)
        // Range of items that keep a view: from a screen above the first visible row,
        // three screens long
        val offsetC = max(0, offsetA - columnCount * rows * 1)
        val offsetD = min(items.size, columnCount * rows * 3 + offsetC)

        val index = IntArray(2)

        // Prepare a defensive list so we don't trip over list mutations when animating
        val itemsToRemove = ArrayList<GridFileView?>()

        // Views whose items are no longer in the list
        for (view: GridFileView? in mActiveViews!!) {
            // Views are matched to items by id, so a view whose item is still in the list keeps
            // its view even if the item has moved.
            if (!containsItem(view)) {
                itemsToRemove.add(view)
            }
        }

        // Animate-recycle or just recycle the items which are no longer in the list
        for (view: GridFileView? in itemsToRemove) {
            if (animateMove) {
                recycleWithAnimation(view)
            } else {
                detachAndRecycle(view)
            }
        }

        // Recycle views of items before the cached range
        for (i in 0 until offsetC) {
            if (i >= items.size) {
                break
            }
            val item = items.get(i)
            val view: GridFileView? = viewsById.get(item.id)
            if (view != null) {
                detachAndRecycle(view)
            }
        }

        // Recycle views of items after the cached range
        for (i in offsetD until items.size) {
            if (i >= items.size) {
                break
            }
            val item = items.get(i)
            val view: GridFileView? = viewsById.get(item.id)
            if (view != null) {
                detachAndRecycle(view)
            }
        }

        // Give every item in the cached range a view, reusing the one it already has
        for (i in offsetC until offsetD) {
            if (i >= items.size) {
                break
            }

            val item: FileItem = items.get(i)

            var view: GridFileView? = viewsById.get(item.id)
            // Reused views jump straight to their cell; only views newly bound to an item animate.
            val reuseView = (view != null)
            if (view == null) {
                // Fetch a view to adjust
                if (recycledViews.isNotEmpty()) {
                    // Recycled views are reused before new ones are created, so the number of
                    // views stays bound by the cached range.
                    view = recycledViews.removeAt(0)
                } else {
                    view = GridFileView(context)
                }

                // Add it to the view groups
                binding.gridContainer.addView(view, LayoutParams(mFileViewWidth, mFileViewHeight))
                mActiveViews!!.add(view)
                viewsById.put(item.id, view)
            } else if (view.width != mFileViewWidth || view.height != mFileViewHeight) {
                val lp = view.getLayoutParams() as FrameLayout.LayoutParams
                lp.width = mFileViewWidth
                lp.height = mFileViewHeight
                view.setLayoutParams(lp)
            }

            // Set up view content and place it, animated depending on how we reached it
            view!!.setSearchMode(mIsInSearchMode)
            view.fileItemData = item
            indexToOffset(i, columnCount, mFileViewWidth, mFileViewHeight, topOffset, leftOffset, index)
            if (reuseView) {
                // Set coordinates directly without animation
                view.placeAt(index[0], index[1])
            } else {
                view.animate().cancel()
                // Only new views within the visible rows plus two bounce; those outside the
                // visible rows slide into place or also animate in while scrolling.
                if (bounce && (offsetA <= i && i <= offsetB)) {
                    view.animateIn(index[0], index[1])
                } else if (scroll) {
                    // Views brought in by scrolling animate in as well
                    view.animateIn(index[0], index[1])
                } else {
                    view.animateMove(index[0], index[1])
                }
            }
        }

        // Now go over the active views and set the listener
        for (view: GridFileView? in mActiveViews!!) {
            // Views created or taken from the recycled list get the listener here as well as the
            // ones already active.
            view!!.setFileViewListener(fileViewListener)
        }

        // Make sure selection and cloud states are updated
        updateSelectionState()
        updateCloudStates()
        updateCloudProgress()
    }
    private fun updateColumnCount() {
        // Minimal column width, converted from dp to pixels
        val cw: Float = DensityUtils.dpToPx(context, GridSettings.columnSizeDp())
        // The return value is discarded.
        GridSettings.cellAspect()
        val gridWidth: Int = width
        // At least one column, so the divisions by columnCount stay valid. With 1080 px available,
        // 40 px of side offsets and a 160 px minimum column width this gives 6 columns.
        columnCount = max(1, ((gridWidth - leftOffset - rightOffset) / cw).toInt())
    }

    private fun updateCloudStates() {
        for (view: GridFileView? in mActiveViews!!) {
            // Set cloud folder state
            view?.setCloudSharedFolderActive(
                    cloudSharedFolderIds.contains(view?.fileItemData?.id)
            )

            // Set cloud file link state
            view?.setCloudFileLinkActive(
                    cloudLinkFileIds.contains(view?.fileItemData?.id)
            )
        }
    }

    private fun updateCloudProgress() {
        for (view: GridFileView? in mActiveViews!!) {
            view?.setCloudFileProgress(cloudFileProgress)
        }
    }

    /**
     * Update the state of checkboxes on each individual file view.
     */
    private fun updateSelectionState() {
        // Checkboxes are shown only in file selection mode.
        val selMode = (fmState == CloudLinksViewModel.FmState.FILE_SELECTION)
        for (view: GridFileView? in mActiveViews!!) {
            view?.setSelectionMode(selMode)

            // Set selection state of items
            val selected = (if (selectedFilesData != null) selectedFilesData!!.containsId(
                view?.fileItemData?.id
            ) else false)
            view?.setAsSelectedItem(selected)
        }
    }

    private fun recycleView(view: GridFileView?) {
        // Detach it and add it to the recycled list
        binding.gridContainer.removeView(view)
        recycledViews.add(view)
    }

    private fun removeActiveView(view: GridFileView?) {
        // And remove from active list
        mActiveViews!!.remove(view)
        // Needs the view's item id, so it must run before the view is rebound to another item.
        viewsById.remove(view!!.fileItemData!!.id)
    }

    private fun detachAndRecycle(view: GridFileView?) {
        removeActiveView(view)
        recycleView(view)
    }

    private fun recycleWithAnimation(view: GridFileView?) {
        removeActiveView(view)
        // The view is taken off the active list at once so it cannot be reused while fading, and
        // is put back for reuse only when the animation ends.
        view!!.animateOut {
            // Clear any pending listeners
            view.animate().setListener(null)
            recycleView(view)
        }
    }

    /**
     * Check if the given view represents an item of the list.
     *
     * @param view
     * @return
     */
    private fun containsItem(view: GridFileView?): Boolean {
        // Linear scan, so filtering the active views costs views times items.
        for (i in items.indices) {
            if (items.get(i).id == view!!.fileItemData!!.id) {
                return true
            }
        }
        return false
    }

    /**
     * Return how many whole rows fit on the current display.
     *
     * @return
     */
    private val visibleRowCount: Int
        get() {
            if (mFileViewHeight == 0) {
                return 0
            }
            // Only whole rows count: with height 1000 and cell height 300 this is 3.
            return (height.toFloat() / mFileViewHeight).toInt()
        }

    /**
     * Update the cell sizes, based on current width, number of columns and padding.
     */
    protected open fun updateItemSize() {
        // Division by integers drops the leftover pixels, which stay unused to the right of the
        // last column.
        mFileViewWidth = (width - leftOffset - rightOffset) / columnCount
        // With a cell width of 180 and an aspect of 0.75 the height is 240.
        mFileViewHeight = (mFileViewWidth / GridSettings.cellAspect()).toInt()
    }

    /**
     * Refresh the layout after the size or the items have changed: recompute the
     * cell and content sizes and populate the file views.
     *
     * @param bounce When true, views of removed items are recycled without
     * animating them out.
     */
    protected fun refreshLayout(bounce: Boolean = false) {
        updateItemSize()
        contentWidth = width
        // The top offset is counted once above the first row. The bottom offset is added only when
        // the rows fill at least the screen.
        minContentHeight = allRowsNum * mFileViewHeight + topOffset
        if (allRowsNum >= visibleRowCount) {
            minContentHeight += bottomOffset
        }

        // The container only grows here; shrinking is left to updateContentHeight during
        // scrolling.
        if (contentHeight < minContentHeight) {
            contentHeight = minContentHeight
        }

        // The cast requires the grid container to sit in a LinearLayout.
        val lp = binding.gridContainer.getLayoutParams() as LinearLayout.LayoutParams
        lp.width = contentWidth
        lp.height = contentHeight
        binding.gridContainer.setLayoutParams(lp)
        // Always called with bounce and scroll set, so new views animate in after every refresh.
        populateFileViews(true, !bounce, true)
        listener?.onLayoutCompleted()
    }

    fun setItems(itemsList: List<FileItem>, bounce: Boolean = false) {
        // Replace items with the new ones
        items.clear()
        items.addAll(itemsList)
        refreshLayout(bounce)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // Recompute columns and cell sizes for the new size
            updateColumnCount()
            refreshLayout()

            // Make sure our bitmap we use to animate out current view is
            // a proper size.
            if (vanishBitmap?.width != width || vanishBitmap?.height != height) {
                vanishBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
        }
    }

    // Handle a single tap at the given content coordinates
    private fun pressViewAt(x: Float, y: Float) {
        val pressedItem = findItemAt(x, y)
        // Taps on empty cells or outside the grid are ignored.
        if (pressedItem == null) return
        val view = viewsById[pressedItem.id]
        val out2 = FloatArray(2)
        offsetWithinCell(x, y, mFileViewWidth, mFileViewHeight, topOffset, leftOffset, out2)
        // A view may be missing if the item lies outside the cached range; the tap is then
        // dropped.
        view?.press(out2[0], out2[1])
    }

    private fun findItemAt(x: Float, y: Float): FileItem? {
        val index = computeIndex(x, y, columnCount, mFileViewWidth, mFileViewHeight,
                topOffset, leftOffset, rightOffset);
        if (index >= 0 && index < items.size) {
            return items.get(index)
        }

        return null
    }

    /**
     * Find the item at the given view coordinates, together with the center of its
     * cell in view coordinates.
     */
    fun findItemCenterAt(x: Float, y: Float): Pair<FileItem, FloatArray>? {
        // Callers pass view coordinates, which are converted to content coordinates here and back
        // for the returned centre.
        val item = findItemAt(motionEventTranslationX + x, motionEventTranslationY + y)
        if (item != null) {
            val index = computeIndex(motionEventTranslationX + x, motionEventTranslationY + y, columnCount,
                    mFileViewWidth, mFileViewHeight, topOffset, leftOffset, rightOffset)
            val pos = IntArray(2)
            indexToOffset(index, columnCount, mFileViewWidth, mFileViewHeight, topOffset, leftOffset, pos)
            // With cell 200 by 240 at (20, 400) and scrollY 300 the centre is (120, 220).
            val center = floatArrayOf(pos[0] + mFileViewWidth / 2.0f - motionEventTranslationX,
                    pos[1] + mFileViewHeight / 2.0f - motionEventTranslationY)
            return Pair(item, center)
        }
        return null
    }

    private fun longPressViewAt(x: Float, y: Float) {
        val pressedItem = findItemAt(x, y);
        if (pressedItem == null) return;
        // A long press with dragging disabled is reported as a tap instead.
        if (draggingEnabled) {
            val view = viewsById[pressedItem.id]
            if (view != null) {
                val out2 = FloatArray(2)
                offsetWithinCell(x, y, mFileViewWidth, mFileViewHeight,
                        topOffset, leftOffset, out2);
                // Only start dragging if the item has a view.
                draggingItemId = pressedItem.id
                // The listener receives view coordinates, not content coordinates.
                listener?.onDragStarted(view, x - motionEventTranslationX,
                        y - motionEventTranslationY, out2.get(0), out2.get(1))
            }
        } else {
            listener?.onItemTapped(pressedItem);
        }
    }

    /**
     * Compute the coordinates of given item.
     *
     * @param id
     * @param coordinates the array to use. Values must be queried prior to changing animated objects (fileViews).
     */
    private fun computeItemPosition(id: Long, coordinates: IntArray) {
        for (i in items.indices) {
            val item = items.get(i)
            // If the id is no longer in the list, coordinates are left untouched.
            if (item.id == id) {
                indexToOffset(i, columnCount, mFileViewWidth, mFileViewHeight,
                        topOffset, leftOffset, coordinates)
                break
            }
        }
    }

    /**
     * Set the space to leave free below the last row. Used on the next layout refresh.
     *
     * @param offset bottom offset in pixels.
     */
    fun setBottomOffset(offset: Int) {
        bottomOffset = offset
    }

    /**
     * Set whether dragging is enabled.
     */
    fun setDraggingEnabled(enabled: Boolean) {
        draggingEnabled = enabled
    }

    fun setFileListViewerListener(listener: FileListListener?) {
        this.listener = listener
    }

    /**
     * Scroll to top of grid (first item is the top-left)
     */
    fun scrollToTop() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    /**
     * Show a snapshot of the current content and fade it out while scaling it.
     *
     * @param reverse true to scale the snapshot up, false to scale it down
     */
    private fun setVanishImage(reverse: Boolean) {
        val bitmap = vanishBitmap
        if (bitmap != null) {
            // The snapshot is drawn from this view into the bitmap before the new folder's items
            // replace the content.
            BitmapUtils.attachBitmap(this, bitmap)

            // Set bitmap to view for animation
            binding.vanishImageView.setImageBitmap(bitmap)

            // Make it visible
            binding.vanishImageView.animate().cancel()
            // Resets the state a cancelled animation may have left behind.
            binding.vanishImageView.setAlpha(1f)
            binding.vanishImageView.setScaleX(1f)
            binding.vanishImageView.setScaleY(1f)
            binding.vanishImageView.setVisibility(View.VISIBLE)

            // Fade the view out while scaling it
            val f = if (reverse) 1.5f else 0.5f
            // The 200 ms fade matches the window in which scrolling after a folder change animates
            // views in.
            binding.vanishImageView.animate().setDuration(200L).alpha(0f).scaleX(f)
                    .scaleY(f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.vanishImageView.setVisibility(View.INVISIBLE)
                        }
                    })
        }
    }

    /**
     * Helper class for gesture handling.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            longPressViewAt(e.x + motionEventTranslationX, e.y + motionEventTranslationY);
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            pressViewAt(e.x + motionEventTranslationX, e.y + motionEventTranslationY);
            return true;
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Return false so that the scroll view can process other
            // touch action events, such as scrolling
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onShowPress(e: MotionEvent) {
            // Do nothing
        }
    }
}
