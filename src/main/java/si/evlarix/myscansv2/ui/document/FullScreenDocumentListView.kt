/*
 * Shows a document's pages as a horizontal pager that moves one page at a time, with pinch and pan
 * gestures handled by one shared ImageEditor gesture helper. DocumentAdapter binds each
 * DocumentPage to a FullScreenDocumentPageView, taking bitmaps from a BitmapMemoryCache and
 * loading them after layout when the cache has none. Every bound holder is tracked in viewHolders,
 * so zoom resets, rotations, option-button updates and page lookups can reach a view by its
 * position. Callers change the data through setListData, updatePages, updatePageAt or replacePage,
 * which refill listData and evict stale cache entries before notifying the adapter. The adapter is
 * attached only after this view has been laid out, so the gesture helper gets the real width and
 * height.
 */
package si.evlarix.myscansv2.ui.document

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.PagerSnapHelper
import ce.ListBinding
import ee.ImageRotator
import je.ImageEditor
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yd.BitmapMemoryCache
import yd.DocumentPage

class FullScreenDocumentListView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    companion object {
        private val TAG = FullScreenDocumentListView::class.java.simpleName
    }

    /**
     * Callbacks to the host; every position is an index into listData at the time the page was
     * bound.
     */
    interface Listener {
        fun onPageScrolled(
            pageView: FullScreenDocumentPageView,
            position: Int,
        )

        fun onPageTap(position: Int)

        fun onPageDoubleTap(position: Int)

        fun onPageRotate(position: Int)

        fun onPageLongPress(position: Int)

        fun onPageEdit(position: Int)

        fun onPageDelete(position: Int)

        fun onPageBound(
            holder: FullScreenDocumentPageView,
            position: Int,
        )

        fun onPageShare(position: Int)

        fun onPageSelect(position: Int)
    }

    /**
     * All calls go through listener?., so a null listener silently drops events.
     */
    fun setFullScreenDocumentListViewListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Read when a page is bound and pushed to pages that are already bound by
     * setShowOptionsButtons.
     */
    private var showOptionsButtons = false

    inner class DocumentAdapter : RecyclerView.Adapter<DocumentAdapter.PageViewHolder>() {
        inner class PageViewHolder(
            val pageView: FullScreenDocumentPageView,
        ) : RecyclerView.ViewHolder(pageView) {
            /**
             * Stays -1 until the first bind. Async bitmap loads and rotations compare against it
             * so that a recycled holder never shows a result meant for its previous page.
             */
            var boundPosition: Int = -1
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int,
        ): PageViewHolder {
            // Turning off clipping on the RecyclerView lets a scaled-up page draw beyond its own
            // bounds.
            viewGroup.clipChildren = false
            val fullScreenDocumentPageView = FullScreenDocumentPageView(viewGroup.context)

            // isReadOnly is read only here, so setIsReadOnly affects only holders created after
            // the call.
            if (isReadOnly) {
                fullScreenDocumentPageView.showShareOptionsOnly()
            }
            return PageViewHolder(fullScreenDocumentPageView)
        }

        /**
         * Drops the holder from the tracked set and clears any zoom transform, so a reused view
         * starts at scale 1 with no offset.
         */
        override fun B(holder: PageViewHolder) {
            super.B(holder)
            viewHolders.remove(holder)

            // Reset the page's transforms
            holder.pageView.translationX = 0f
            holder.pageView.translationY = 0f
            holder.pageView.scaleX = 1f
            holder.pageView.scaleY = 1f
        }

        override fun onBindViewHolder(
            viewHolder: PageViewHolder,
            @SuppressLint("RecyclerView") position: Int,
        ) {
            // Must be set before replaceViewHolder, which matches holders on boundPosition.
            viewHolder.boundPosition = position

            replaceViewHolder(viewHolder)

            // We don't allow zooming in other views so we reset them now.
            if (!gestureHelper.isZoomed() || currentPosition == position) {
                // resetZoomAt needs a measured view. If layout is still pending, a one-shot
                // listener waits for the first layout pass before resetting.
                if (ViewCompat.isLaidOut(viewHolder.pageView) && !viewHolder.pageView.isLayoutRequested) {
                    resetZoomAt(position)
                } else {
                    viewHolder.pageView.addOnLayoutChangeListener(
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                // Removing the listener first makes it run only once, even though
                                // layout passes repeat.
                                viewHolder.pageView.removeOnLayoutChangeListener(this)
                                resetZoomAt(position)
                            }
                        },
                    )
                }
            }

            // Ensure layout stays consistent
            val layoutParams = viewHolder.pageView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Each page is forced to fill the pager, so PagerSnapHelper always snaps to one whole
            // page.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewHolder.pageView.layoutParams = layoutParams

            // listData must already hold the new pages when the adapter is notified, or this index
            // can go out of range.
            val item = listData[position]

            viewHolder.pageView.showOptionsButtons = showOptionsButtons

            viewHolder.pageView.areEditOptionsAvailable = item.canEdit()

            // The listener is replaced on every bind and captures this bind's position, so
            // callbacks report the page the holder currently shows.
            viewHolder.pageView.setFullScreenDocumentPageViewListener(
                object : FullScreenDocumentPageView.FullScreenDocumentPageViewListener {
                    override fun onEditClick() {
                        listener?.onPageSelect(position)
                    }

                    override fun onAnnotate() {
                        listener?.onPageTap(position)
                    }

                    override fun onRetake() {
                        listener?.onPageEdit(position)
                    }

                    override fun onCrop() {
                        listener?.onPageLongPress(position)
                    }

                    override fun onRotate() {
                        listener?.onPageRotate(position)
                        // Besides notifying the host, the rotation is animated locally from the
                        // cached bitmap.
                        animateRotatePage(position, viewHolder)
                    }

                    override fun onFilter() {
                        listener?.onPageDelete(position)
                    }

                    override fun onDelete() {
                        listener?.onPageDoubleTap(position)
                    }

                    override fun onShare() {
                        listener?.onPageBound(viewHolder.pageView, position)
                    }
                },
            )

            // Use the cached bitmap if there is one, otherwise load it once the page view
            // has been laid out.
            val bitmap = bitmapMemoryCache.get(item.cacheKey())

            if (bitmap != null) {
                viewHolder.pageView.setBitmap(bitmap)
            } else {
                // Clears the previous page's bitmap from a recycled view while the new one loads.
                viewHolder.pageView.setBitmap(null)

                if (ViewCompat.isLaidOut(viewHolder.pageView) && !viewHolder.pageView.isLayoutRequested) {
                    // The loaded bitmap is cached even if the holder has moved on, so later binds
                    // hit the cache. It is drawn only if the holder is still bound here. Example:
                    // a holder bound to 3 is rebound to 7 before loading ends, so the page-3
                    // bitmap is cached but not shown.
                    item.loadBitmap {
                        bitmapMemoryCache.put(item.cacheKey(), it)
                        if (viewHolder.boundPosition == position) {
                            viewHolder.pageView.setBitmap(it)
                        }
                    }
                } else {
                    viewHolder.pageView.addOnLayoutChangeListener(
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                viewHolder.pageView.removeOnLayoutChangeListener(this)

                                item.loadBitmap {
                                    bitmapMemoryCache.put(item.cacheKey(), it)
                                    if (viewHolder.boundPosition == position) {
                                        viewHolder.pageView.setBitmap(it)
                                    }
                                }
                            }
                        },
                    )
                }
            }
        }

        /**
         * The count follows listData directly, so every change to listData must be followed by an
         * adapter notification.
         */
        override fun getItemCount(): Int = listData.size
    }

    /**
     * Keeps at most one tracked holder per position by removing the first holder already tracked
     * for the same boundPosition before adding this one.
     */
    private fun replaceViewHolder(viewHolder: DocumentAdapter.PageViewHolder) {
        val existingViewHolder = viewHolders.firstOrNull { it.boundPosition == viewHolder.boundPosition }
        if (existingViewHolder != null) {
            viewHolders.remove(existingViewHolder)
        }

        viewHolders.add(viewHolder)
    }

    /**
     * Takes the cached bitmap, evicts it, rotates it by -90 degrees on the IO dispatcher, caches
     * the result, then animates on the main thread if the holder still shows this page. With no
     * cached bitmap nothing happens. Because the entry was evicted, the next bind of the page
     * reloads it through loadBitmap.
     */
    private fun animateRotatePage(
        position: Int,
        viewHolder: DocumentAdapter.PageViewHolder,
    ) {
        val item = listData[position]
        val bitmap = bitmapMemoryCache.get(item.cacheKey())
        bitmapMemoryCache.remove(item.cacheKey())
        if (bitmap != null) {
            MainScope().launch(Dispatchers.IO) {
                val rotatedBitmap = ImageRotator.rotate(bitmap, -90)
                bitmapMemoryCache.put(item.cacheKey(), rotatedBitmap)
                withContext(Dispatchers.Main) {
                    if (position == viewHolder.boundPosition) {
                        viewHolder.pageView.animateRotation(rotatedBitmap, -90f)
                    }
                }
            }
        }
    }

    var listener: Listener? = null
    private var isReadOnly = false
    /**
     * The page whose zoom is kept. It changes only through setNewCurrentPosition, and
     * onBindViewHolder uses it to spare this page from zoom resets.
     */
    private var currentPosition = 0
    /**
     * Holds the holders the adapter has bound, kept deduplicated by position in replaceViewHolder
     * and pruned when the adapter's B override runs.
     */
    private val viewHolders = ArrayList<DocumentAdapter.PageViewHolder>()
    /**
     * A single gesture helper serves all pages; resetZoomAt passes it the specific page view.
     */
    private val gestureHelper: ImageEditor = ImageEditor(context)
    /**
     * Set by scrollToInternal to true for smooth programmatic scrolls and to false otherwise.
     */
    var ignoreNextIdleScrollStateChange: Boolean = false

    /**
     * Changed in place with clear and addAll, so the adapter always reads this same list object.
     */
    var listData: ArrayList<DocumentPage> = ArrayList()
    var documentAdapter: DocumentAdapter = DocumentAdapter()
    var bitmapMemoryCache: BitmapMemoryCache = BitmapMemoryCache()
    private lateinit var binding: ListBinding
    var layoutManager: LinearLayoutManager
    /**
     * One scroller instance is reused for every programmatic scroll; scrollToInternal gives it a
     * new target each time.
     */
    val smoothScroller: RecyclerView.SmoothScroller = PageSmoothScroller(context)

    init {
        gestureHelper.setPagingEnabled(true)

        binding = ListBinding.inflate(LayoutInflater.from(context), this, true)

        this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Snaps each fling or drag to exactly one page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.listView)

        layoutManager = object : LinearLayoutManager(context, LinearLayout.HORIZONTAL, false) {
        }

        binding.listView.setHasFixedSize(true)
        binding.listView.layoutManager = layoutManager

        // With PREVENT, the RecyclerView does not restore saved scroll state into this adapter, so
        // the shown page depends on the scroll calls made by the host.
        documentAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        binding.listView.l(PageScrollListener(this))

        (binding.listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        gestureHelper.setListener(PageGestureListener(this))

        // The adapter is attached only after a real layout, so setViewSize gets non-zero width and
        // height and pages first bind at full size.
        if (!ViewCompat.isLaidOut(this@FullScreenDocumentListView)
            ||
            this@FullScreenDocumentListView.isLayoutRequested
        ) {
            this@FullScreenDocumentListView.addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        this@FullScreenDocumentListView.removeOnLayoutChangeListener(this)

                        binding.listView.adapter = documentAdapter
                        gestureHelper.setViewSize(width, height)
                    }
                },
            )
        } else {
            binding.listView.adapter = documentAdapter
            gestureHelper.setViewSize(width, height)
        }
    }

    /**
     * When the position changes, every other tracked page loses its translation and scale, so only
     * the new page can stay zoomed. For an unchanged position only the assignment runs.
     */
    private fun setNewCurrentPosition(position: Int) {
        if (currentPosition != position) {
            // Make sure other positions have their zoom reset.
            for (viewHolder in viewHolders) {
                if (viewHolder.boundPosition != position) {
                    viewHolder.pageView.translationX = 0f
                    viewHolder.pageView.translationY = 0f
                    viewHolder.pageView.scaleX = 1f
                    viewHolder.pageView.scaleY = 1f
                }
            }
        }

        currentPosition = position
    }

    /**
     * Hit-tests the child under the view's centre. Returns -1 when no child is there, for example
     * with an empty list or before layout.
     */
    fun getPagePosition(): Int {
        val view = binding.listView.findChildViewUnder(width / 2f, height / 2f)
        return if (view != null) {
            // Clamp to 0 when the child has no position yet
            max(0, binding.listView.f0(view))
        } else {
            -1
        }
    }

    fun updatePages(
        pageIndices: List<Int>,
        pages: List<DocumentPage>,
    ) {
        // When the page count changed only the given pages are notified, otherwise the whole data set.
        val countChanged = pages.size != listData.size

        // The data is refilled before any notification, because binding reads listData.
        listData.clear()
        listData.addAll(pages)

        if (countChanged) {
            for (pageIndex in pageIndices) {
                documentAdapter.m(pageIndex)
            }
        } else {
            documentAdapter.k()
        }
    }

    /**
     * lastOrNull picks the holder added most recently for that index. If no holder is bound there,
     * the page is not rotated.
     */
    fun rotatePage(pageIndex: Int) {
        val viewHolder = viewHolders.lastOrNull { it.boundPosition == pageIndex }

        if (viewHolder != null) {
            animateRotatePage(pageIndex, viewHolder)
        }
    }

    fun replacePage(
        position: Int,
        pages: List<DocumentPage>,
    ) {
        // Evicts using the old page's key before the list is replaced.
        bitmapMemoryCache.remove(listData[position].cacheKey())
        listData.clear()
        listData.addAll(pages)

        documentAdapter.s(position)

        // Notify the range covered by the bound view holders
        var minPosition = 20000000
        var maxPosition = 0
        for (viewHolder in viewHolders) {
            if (viewHolder.boundPosition < minPosition) {
                minPosition = viewHolder.boundPosition
            }

            if (viewHolder.boundPosition > maxPosition) {
                maxPosition = viewHolder.boundPosition
            }
        }

        documentAdapter.o(minPosition, maxPosition + 1)

        // Keeps currentPosition inside the new list. Example: 3 pages with a current position of 4
        // give position 2; an empty list gives 0.
        if (currentPosition >= pages.size) {
            setNewCurrentPosition(max(0, pages.size - 1))
        }
    }

    /**
     * Every event is fed to the gesture helper so it can follow the pointers. Only once it is
     * scaling or translating does this view take over the stream, and Android then sends the child
     * a cancel event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            gestureHelper.handleTouchEvent(ev)

            // Intercept while scaling or translating, otherwise let child views handle taps etc.
            if (gestureHelper.isScaling() || gestureHelper.isTranslating()
            ) {
                return true
            }

            return false
        }

        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { if (gestureHelper.handleTouchEvent(ev)) return true }
        return super.onTouchEvent(ev)
    }

    /**
     * Returns null when no tracked holder is bound to that index.
     */
    fun getPageView(pageIndex: Int): FullScreenDocumentPageView? {
        return viewHolders.firstOrNull { it.boundPosition == pageIndex }?.pageView
    }

    /**
     * If the list still needs layout, the position update and zoom reset wait for the next layout
     * pass, so resetZoomAt finds the holder that is bound to the target page.
     */
    fun scrollToPosition(position: Int) {
        layoutManager.T1(position)

        if (!ViewCompat.isLaidOut(binding.listView) || binding.listView.isLayoutRequested) {
            binding.listView.addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        binding.listView.removeOnLayoutChangeListener(this)

                        setNewCurrentPosition(position)
                        resetZoomAt(position)
                    }
                },
            )
        } else {
            setNewCurrentPosition(position)
            resetZoomAt(position)
        }
    }

    /**
     * Does nothing when no tracked holder is bound to the position.
     */
    private fun resetZoomAt(position: Int) {
        for (viewHolder in viewHolders) {
            if (viewHolder.boundPosition == position) {
                gestureHelper.resetZoom(viewHolder.pageView)
            }
        }
    }

    fun updatePageAt(
        pageIndex: Int,
        pages: List<DocumentPage>,
    ) {
        listData.clear()
        listData.addAll(pages)
        // Runs after the swap, so the key comes from the new page at pageIndex, and pageIndex must
        // be below pages.size.
        bitmapMemoryCache.remove(listData[pageIndex].cacheKey())
        documentAdapter.l(pageIndex)
    }

    /**
     * Pages scaled to 1.05 or more keep their current options state; a page at scale 1.2, for
     * example, is skipped. Only the centred page gets true as the second argument, and when
     * getPagePosition returns -1 every page gets false.
     */
    fun setShowOptionsButtons(b: Boolean) {
        showOptionsButtons = b
        val position = getPagePosition()
        for (viewHolder in viewHolders) {
            if (viewHolder.pageView.scaleX < 1.05f) {
                if (viewHolder.boundPosition == position) {
                    viewHolder.pageView.updateOptionsVisibility(showOptionsButtons, true)
                } else {
                    viewHolder.pageView.updateOptionsVisibility(showOptionsButtons, false)
                }
            }
        }
    }

    fun setIsReadOnly(readOnly: Boolean) {
        isReadOnly = readOnly
    }

    /**
     * Clears zoom on every tracked page without going through the gesture helper.
     */
    fun resetTransforms() {
        for (holder in viewHolders) {
            holder.pageView.translationX = 0f
            holder.pageView.translationY = 0f
            holder.pageView.scaleX = 1f
            holder.pageView.scaleY = 1f
        }
    }

    /**
     * A position of -1 counts as 0. Targets more than 10 pages away are reached through
     * scrollToPosition, nearer ones by a smooth scroll. Example: from 2 to 15 the distance is 13,
     * so scrollToPosition is used; from 2 to 8 a smooth scroll is used.
     */
    fun smoothScrollTo(
        targetPosition: Int,
    ) {
        val currentPosition = getPagePosition().takeIf { it >= 0 } ?: 0

        if (currentPosition != targetPosition) {
            if (abs(currentPosition - targetPosition) > 10) {
                scrollToPosition(targetPosition)
            } else {
                scrollToInternal(targetPosition, true)
            }
        }
    }

    fun scrollToInternal(
        targetPosition: Int,
        smoothScroll: Boolean,
    ) {
        // The flag is set before the scroll starts, so it is already in place when the scroll
        // begins.
        ignoreNextIdleScrollStateChange = smoothScroll

        smoothScroller.p(targetPosition)
        layoutManager.f2(smoothScroller)
    }

    /**
     * Replaces all pages and notifies the adapter through k(), the call updatePages makes when the
     * page count is unchanged.
     */
    fun setListData(
        pages: List<DocumentPage>,
    ) {
        listData.clear()
        listData.addAll(pages)
        documentAdapter.k()
    }
}
