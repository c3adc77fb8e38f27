/*
 * Shows a folder's children as a single row of equal-width cells in a horizontal scroll view that
 * snaps to whole pages, with a fixed home view and share view among them and a bar under the
 * active cell. setCurrentFolder copies the children and calls updateSizes, which derives cell and
 * page sizes from the viewer's size and then calls updateLayout to reuse, create, slide in or fade
 * out one view per cell. onLayout must run first; until then every size is zero. A GestureDetector
 * turns flings into one-page moves, and other releases snap to the nearest page. Taps are
 * forwarded to the FolderPathListener.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.folderpath

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import databinding.FolderPathViewBinding
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import model.FileItem
import model.RootType
import si.evlarix.filemanagerv2.R
import utils.ColorUtils
import utils.DensityUtils

/**
 * A horizontally scrollable array of folders, that shows the path to the root folder.
 */
class FolderPathViewer(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var currentFolder: FileItem? = null
    /**
     * Entries shown in the row, filled from the current folder's children; the rootType of the
     * first entry decides whether updateLayout builds the local or the shared layout.
     */
    private var folders = ArrayList<FileItem>()
    /**
     * Views laid out by the last updateLayout, kept in cell order, so a view's position in this
     * list is its cell index; scrollToActiveFolder depends on that order.
     */
    private var folderViews = ArrayList<FolderPathView>()
    private var listener: FolderPathListener? = null
    private var pathViewListener: FolderPathView.OnFolderClickListener? = null
    // UI elements
    private lateinit var binding: FolderPathViewBinding
    /**
     * Bar that slides under the active cell; its width follows itemWidth.
     */
    private var activeIndicator: View
    private var scrollView: HorizontalScrollView
    private var contentContainer: FrameLayout
    private var primaryPathView: FolderPathView
    private var secondaryPathView: FolderPathView

    /**
     * Cells per page, set by updateColumnCount and never below 1, so it is a safe divisor in
     * pagesNum, calcPosition and calcIndex.
     */
    private var columnCount = 1
    private var itemWidth = 0
    private var itemHeight = 0
    private var pageWidth = 0
    private var pageHeight = 0
    private var contentWidth = 0
    /**
     * Width needed for pagesNum pages; contentWidth may be larger until expandContent trims it
     * back toward this value.
     */
    private var lastContentWidth = 0
    private var contentHeight = 0
    /**
     * Page seen at the last scroll callback; updateLayout reruns only when the page changes.
     */
    private var lastPageIndex = 0

    private val gestureDetector = GestureDetector(context, FlingListener())

    fun setFolderPathViewerListener(listener: FolderPathListener?) {
        this.listener = listener
    }

    /**
     * A null folder is stored but leaves the shown cells, sizes and scroll position unchanged.
     */
    fun setCurrentFolder(folder: FileItem?) {
        currentFolder = folder
        if (folder != null) {
            folders.clear()
            folders.addAll(folder.children)
            updateSizes()
            // Must follow updateSizes, which rebuilds folderViews; scrollToActiveFolder finds the
            // active view by its position in that list.
            scrollToActiveFolder()
        }
    }

    /**
     * Scroll offset added to viewer-space x values to get content-space x, as hitTest does.
     */
    private val motionEventTranslationX: Float
        get() = scrollView.scrollX.toFloat()

    /**
     * Equals the ceiling of (folders.size + 1) / columnCount, the cells in use when folders is not
     * empty: 3 folders in 2 columns give 1 + 3 / 2 = 2 pages for 4 cells.
     */
    private val pagesNum: Int
        get() = 1 + (folders.size - 1 + 1) / columnCount

    init {
        // Inflates with this FrameLayout as parent and attaches, so the binding's views become
        // children of the viewer.
        binding = FolderPathViewBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scrollView = binding.horizontalscrollviewContainer
        contentContainer = binding.contentContainer

        activeIndicator = View(context)
        activeIndicator.setBackgroundColor(
                ColorUtils.getColor(
                        context,
                        R.color.fpv_active_folder_indicator_color
                )
        )

        // This way we allow the path views to scroll outside of the content bounds
        contentContainer.clipChildren = false

        // Home and share views are created once and never removed; updateLayout only moves,
        // resizes and reactivates them.
        primaryPathView = FolderPathView(context)
        primaryPathView.setHomeMode()
        secondaryPathView = FolderPathView(context)
        secondaryPathView.setShareMode()

        primaryPathView.setFolderPathViewListener(PrimaryFolderClickListener(this))
        secondaryPathView.setFolderPathViewListener(SecondaryFolderClickListener(this))
        // itemWidth and itemHeight are still 0 here; setViewSize applies the real size once
        // updateSizes runs.
        contentContainer.addView(primaryPathView, FrameLayout.LayoutParams(itemWidth, itemHeight))
        contentContainer.addView(
                secondaryPathView,
                FrameLayout.LayoutParams(
                        itemWidth,
                        itemHeight
                )
        )
        contentContainer.addView(
                activeIndicator, FrameLayout.LayoutParams(
                itemWidth, resources.getDimensionPixelSize(R.dimen.folder_path_active_indicator_height)
        )
        )

        // Shared by every view that updateLayout creates for a folder entry.
        pathViewListener = ContentFolderClickListener(this)

        // A fling handled by the detector consumes the event. Any other up or cancel snaps to the
        // nearest page and is consumed, so the scroll view never runs its own fling on release.
        scrollView.setOnTouchListener { v, event ->
            if (gestureDetector.onTouchEvent(event)) {
                return@setOnTouchListener true
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                scrollToPage(currentPageIndex)
                return@setOnTouchListener true
            }
            false
        }

        // Runs on every scroll step, so the work here is a size check and a page comparison.
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            expandContent()

            val pageIndex = currentPageIndex
            if (pageIndex != lastPageIndex) {
                lastPageIndex = pageIndex
                updateLayout()
            }


        }
    }

    private fun removeFromParent(fv: FolderPathView) {
        val parent = fv.parent as ViewGroup
        parent.removeView(fv)
    }

    /**
     * Rounds the scroll offset to the nearest page: with pageWidth 1000, scrollX 600 gives (600 +
     * 500) / 1000 = 1. Returns 0 before sizes are known.
     */
    private val currentPageIndex: Int
        get() {
            if (pageWidth == 0) {
                return 0
            }
            return (scrollView.scrollX + pageWidth / 2) / pageWidth
        }

    /**
     * Passes ACTION_DOWN to the detector before dispatching to children, so FlingListener.onDown
     * records the start page.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (event.action == MotionEvent.ACTION_DOWN) {
                gestureDetector.onTouchEvent(event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * @return The view displaying the [folder], or null if [folder] was not found.
     */
    private fun findViewForFolder(
            folder: FileItem,
            views: List<FolderPathView>
    ): FolderPathView? {
        // Matches by id rather than identity, so a view is reused when a new FileItem with the
        // same id arrives.
        for (fv in views) {
            if (fv.fileItemData?.id == folder.id) {
                return fv
            }
        }
        return null
    }

    /**
     * Maps a content-space x to an entry of folders; y is not used. In local layouts cell i shows
     * folders[i], and the share cell at folders.size falls out of range. In shared layouts the
     * share view at cell 1 stands for folders[0], so one is subtracted: with 3 folders, cell 3
     * gives folders[2] and cell 0 gives -1 and null.
     */
    private fun getFolderAt(x: Float, y: Float): FileItem? {
        val cellIndex = calcIndex(x, columnCount, itemWidth, pageWidth)
        val index = if (folders.firstOrNull()?.rootType == RootType.SharedRoot) cellIndex - 1 else cellIndex
        return if (index in 0 until folders.size) {
            folders[index]
        } else {
            null
        }
    }

    /**
     * Rebuilds the cell order. Local root: home view, then folders[1..], then the share view.
     * Shared root: home view, share view, then folders[1..]. Other root types place only home and
     * share, and an empty list places home and share with home active. Folder views are reused by
     * id or created, leftovers in folderViews fade out, and folderViews is then replaced by the
     * new order.
     */
    private fun updateLayout() {
        var newTouchViewX = 0
        val newViews = ArrayList<FolderPathView>()
        val posInPage = IntArray(2)
        var cellIndex = 0
        var newViewAdded = false


        if (folders.isNotEmpty()) {
            calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
            setViewSize(primaryPathView, itemWidth, itemHeight)
            primaryPathView.x = posInPage[0].toFloat()
            primaryPathView.y = posInPage[1].toFloat()
            newViews.add(primaryPathView)
            // Whatever stays in folderViews after the loops below is no longer needed and is
            // animated out.
            folderViews.remove(primaryPathView)

            // Home stands for folders[0] and is active only when the local root is the sole entry.
            if (folders[0].rootType == RootType.LocalRoot) {
                primaryPathView.setActive(folders.size == 1)
                secondaryPathView.setActive(false)
                if (primaryPathView.isActive()) {
                    newTouchViewX = posInPage[0]
                }

                // Entry 0 is shown by the home view, so only later entries get their own views.
                for (i in folders.indices.filter { it > 0 }) {
                    val folder = folders[i]
                    var view = findViewForFolder(folder, folderViews)
                    if (view == null) {
                        view = FolderPathView(context)
                        view.setFolderPathViewListener(pathViewListener)
                        newViewAdded = true

                        contentContainer.addView(
                                view, FrameLayout.LayoutParams(
                                itemWidth, itemHeight
                        )
                        )

                        view.fileItemData = folder
                        calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
                        setViewSize(view, itemWidth, itemHeight)


                        // New views start invisible one cell to the left and slide into place with
                        // animateIn.
                        view.alpha = 0f
                        view.x = posInPage[0] - itemWidth.toFloat()
                        view.y = posInPage[1].toFloat()
                    } else {
                        view.fileItemData = folder
                        calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
                        setViewSize(view, itemWidth, itemHeight)
                    }

                    animateIn(view, posInPage[0].toFloat(), posInPage[1].toFloat())

                    // Mark the current folder as selected
                    view.setActive(i == folders.size - 1)

                    if (view.isActive()) {
                        newTouchViewX = posInPage[0]
                    }

                    newViews.add(view)
                    folderViews.remove(view)
                }
            }


            // Leftover views will slide out and shift the row, so the share view is animated as
            // well instead of jumping.
            if (folderViews.isNotEmpty()) {
                newViewAdded = true
            }

            calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
            setViewSize(secondaryPathView, itemWidth, itemHeight)
            if (newViewAdded) {
                animateIn(
                        secondaryPathView,
                        posInPage[0].toFloat(),
                        posInPage[1].toFloat()
                )
            } else {
                secondaryPathView.x = posInPage[0].toFloat()
                secondaryPathView.y = posInPage[1].toFloat()
            }
            newViews.add(secondaryPathView)
            folderViews.remove(secondaryPathView)

            // In a shared layout the share view stands for folders[0] and is active only when it
            // is the sole entry.
            if (folders[0].rootType == RootType.SharedRoot) {
                secondaryPathView.setActive(folders.size == 1)
                primaryPathView.setActive(false)
                if (secondaryPathView.isActive()) {
                    newTouchViewX = posInPage[0]
                }

                // Same steps as the local loop, but these cells start after the share view.
                for (i in folders.indices.filter { it > 0 }) {
                    val folder = folders[i]
                    var view = findViewForFolder(folder, folderViews)
                    if (view == null) {
                        view = FolderPathView(context)
                        view.setFolderPathViewListener(pathViewListener)
                        newViewAdded = true

                        contentContainer.addView(
                                view, FrameLayout.LayoutParams(
                                itemWidth, itemHeight
                        )
                        )

                        view.fileItemData = folder
                        calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
                        setViewSize(view, itemWidth, itemHeight)

                        view.alpha = 0f
                        view.x = posInPage[0] - itemWidth.toFloat()
                        view.y = posInPage[1].toFloat()
                    } else {
                        view.fileItemData = folder
                        calcPosition(cellIndex++, columnCount, itemWidth, posInPage)
                        setViewSize(view, itemWidth, itemHeight)
                    }

                    animateIn(view, posInPage[0].toFloat(), posInPage[1].toFloat())

                    // Mark the current folder as selected
                    view.setActive(i == folders.size - 1)

                    if (view.isActive()) {
                        newTouchViewX = posInPage[0]
                    }

                    newViews.add(view)
                    folderViews.remove(view)
                }
            }
        } else {
            // Show home and share views
            val count = 2
            // With no entries, home sits at cell 0 and is active, and share sits at cell 1.
            for (i in 0 until count) {
                calcPosition(cellIndex++, columnCount, itemWidth, posInPage)

                val view = if (i == 0) primaryPathView else secondaryPathView
                setViewSize(view, itemWidth, itemHeight)

                view.x = posInPage[0].toFloat()
                view.y = posInPage[1].toFloat()

                if (i == 0) {           // Home view
                    view.setActive(true)
                    newTouchViewX = posInPage[0]
                } else {                // Share view
                    view.setActive(false)
                }

                newViews.add(view)
                folderViews.remove(view)
            }
        }

        // Remove all unused views
        for (view in folderViews) {
            // Clicks are cut off at once because the view stays visible during the 200 ms fade.
            view.setFolderPathViewListener(null)
            animateOut(view, view.x - itemWidth, view.y)
        }

        // Moves the bar to the active cell, or to x 0 when no view was marked active.
        activeIndicator.animate().x((newTouchViewX).toFloat()).setDuration(200).start()

        // folderViews now holds the views in cell order for the next call and for
        // scrollToActiveFolder.
        folderViews.clear()
        folderViews.addAll(newViews)
    }

    private fun animateIn(view: FolderPathView, x: Float, y: Float) {
        view.animate().x(x).y(y).alpha(1f).setDuration(200).start()
    }

    private fun animateOut(view: FolderPathView, x: Float, y: Float) {
        view
                .animate()
                .x(x)
                .y(y)
                .alpha(0f)
                .setDuration(200)
                .withEndAction {
                    removeFromParent(view)
                }
                .start()
    }

    /**
     * Page p starts at p * pageWidth, since pages are the viewer's full width and do not overlap.
     */
    private fun scrollToPage(page: Int) {
        val x = page * pageWidth
        scrollView.smoothScrollTo(x, 0)
    }

    /**
     * Compares with the laid-out size and reassigns layout params only when they differ, which
     * avoids extra layout requests; a view not yet laid out reports 0 and gets them set.
     */
    private fun setViewSize(view: FolderPathView, width: Int, height: Int) {
        if (view.width != width || view.height != height) {
            val lp = view.layoutParams as FrameLayout.LayoutParams
            lp.width = width
            lp.height = height
            view.layoutParams = lp
        }
    }

    /**
     * Takes a point in the viewer's own coordinates and returns the folder under it and its cell's
     * center in the same coordinates. Example: scrollX 1000, pageWidth 1000 and itemWidth 200 with
     * x 150 give content x 1150, cell 5 and center x 5 * 200 + 100 - 1000 = 100; center y is half
     * of itemHeight.
     */
    fun hitTest(x: Float, y: Float): Pair<FileItem, FloatArray>? {
        // Get the folder at the specified position
        val folder = getFolderAt(motionEventTranslationX + x, y)

        if (folder != null) {
            var cellIndex = calcIndex(
                    motionEventTranslationX + x,
                    columnCount,
                    itemWidth,
                    pageWidth
            )
            val posInPage = IntArray(2)
            calcPosition(cellIndex, columnCount, itemWidth, posInPage)
            val folderX =
                    posInPage[0] + itemWidth / 2f - motionEventTranslationX
            val folderY = posInPage[1] + itemHeight / 2f
            return Pair(folder, floatArrayOf(folderX, folderY))
        }

        return null
    }

    /**
     * Only trims. When contentWidth exceeds lastContentWidth, it is cut to the right edge of the
     * visible page, but never below lastContentWidth. Example: pageWidth 1000, lastContentWidth
     * 2000, contentWidth 4000 and scrollX 2500 give 3500.
     */
    private fun expandContent() {
        if (contentWidth > lastContentWidth) {
            contentWidth = max(scrollView.scrollX + pageWidth, lastContentWidth)
            val lp = contentContainer.layoutParams
            lp.width = contentWidth
            lp.height = contentHeight
            contentContainer.layoutParams = lp
        }
    }

    /**
     * Uses the active view's list position as its cell index, so its page is index / columnCount;
     * nothing happens if no view is active.
     */
    private fun scrollToActiveFolder() {
        for ((i, fv) in folderViews.withIndex()) {
            if (fv.isActive()) {
                scrollToPage(i / columnCount)
                expandContent()
                return
            }
        }
    }

    /**
     * Aims for cells 1.25 times as wide as the viewer is tall: width 1080 and height 144 give
     * round(1080 / 180) = 6 columns.
     */
    private fun updateColumnCount() {
        val columnWidth = height * 1.25f
        columnCount = max(1, Math.round(width / columnWidth))
    }

    /**
     * Reads the current width and height, so all sizes are zero before the first layout; a page is
     * the whole width, and each cell gets width / columnCount.
     */
    private fun updateSizes() {
        itemWidth = width / columnCount
        itemHeight = height
        pageWidth = width
        pageHeight = height
        lastContentWidth = pageWidth * pagesNum

        // contentWidth only grows here, and the extra width is left for expandContent to trim as
        // scrolling moves left.
        if (contentWidth < lastContentWidth) {
            contentWidth = lastContentWidth
        }
        contentHeight = pageHeight

        var lp: ViewGroup.LayoutParams = contentContainer.layoutParams
        lp.width = contentWidth
        lp.height = contentHeight
        contentContainer.layoutParams = lp

        lp = activeIndicator.layoutParams
        lp.width = itemWidth
        lp.height = resources.getDimensionPixelSize(R.dimen.folder_path_active_indicator_height)
        activeIndicator.layoutParams = lp

        updateLayout()
    }

    /**
     * Recomputes columns and sizes only when the bounds change; later setCurrentFolder calls reuse
     * the column count.
     */
    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updateColumnCount()
            updateSizes()
        }
    }

    /**
     * Forwards taps on ordinary folder views; the home and share listeners below do the same.
     */
    private class ContentFolderClickListener(private val fpv: FolderPathViewer) : FolderPathView.OnFolderClickListener {
        override fun onFolderClick(fileItem: FileItem) {
            fpv.listener?.onFolderSelected(fileItem)
        }
    }

    private class PrimaryFolderClickListener(private val fpv: FolderPathViewer) : FolderPathView.OnFolderClickListener {
        override fun onFolderClick(fileItem: FileItem) {
            fpv.listener?.onFolderSelected(fileItem)
        }
    }

    private class SecondaryFolderClickListener(private val fpv: FolderPathViewer) : FolderPathView.OnFolderClickListener {
        override fun onFolderClick(fileItem: FileItem) {
            fpv.listener?.onFolderSelected(fileItem)
        }

    }

    /**
     * Turns horizontal flings into one-page moves, counted from the page seen at touch down.
     */
    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
        private var startPage = 0

        /**
         * Returning false lets the down event continue to the scroll view.
         */
        override fun onDown(e: MotionEvent): Boolean {
            startPage = currentPageIndex
            return false
        }

        override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            // If e1 is null, the !! throws and the catch reports the fling as unhandled, so the
            // release falls back to snapping to the nearest page.
            try {
                val SWIPE_MIN_DISTANCE = DensityUtils.dpToPx(context, 50f)
                val SWIPE_THRESHOLD_VELOCITY = DensityUtils.dpToPx(context, 100f)

                // A leftward swipe of more than 50 dp faster than 100 dp per second goes to the
                // next page, capped at the last page; a rightward swipe goes back one page,
                // stopping at 0.
                if (e1!!.x - e2.x > SWIPE_MIN_DISTANCE
                        && abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                ) {
                    scrollToPage(min(startPage + 1, pagesNum - 1))
                    return true
                } else if (e2.x - e1.x > SWIPE_MIN_DISTANCE
                        && abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                ) {
                    scrollToPage(max(0, startPage - 1))
                    return true
                }
            } catch (e: Exception) {
                // Ignored; the fling is reported as not handled
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Receives the folder picked by a tap on any path view.
     */
    interface FolderPathListener {

        fun onFolderSelected(folder: FileItem)

        fun onSwipeStarted()

        fun onSwipeEnded()
    }

    companion object {
        private val TAG = FolderPathViewer::class.java.simpleName

        /**
         * The cell x works out to index * itemWidth: with columnCount 2, index 5 gives i 2, j 1
         * and col 5. y is always 0, since the cells form a single row.
         */
        private fun calcPosition(index: Int, columnCount: Int, itemWidth: Int, out: IntArray) {
            val i = index / columnCount
            val j = index - i * columnCount
            val col = i * columnCount + j % columnCount
            out[0] = col * itemWidth
            out[1] = 0
        }

        /**
         * Inverse of calcPosition for x: pageWidth 1000, 3 columns, itemWidth 333 and x 1700 give
         * page 1, 700 into the page and cell 1 * 3 + 2 = 5.
         */
        private fun calcIndex(x: Float, columnCount: Int, itemWidth: Int, pageWidth: Int): Int {
            val page = (x / pageWidth).toInt()
            val xInPage = x - page * pageWidth
            val indexInPage = (xInPage / itemWidth).toInt()
            return page * columnCount + indexInPage
        }
    }
}
