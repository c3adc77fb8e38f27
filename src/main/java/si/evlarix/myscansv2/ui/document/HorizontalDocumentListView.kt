/*
 * Shows a document's pages in a horizontal RecyclerView that snaps to pages. A ConcatAdapter
 * chains a one-item spacer, the page adapter and a second spacer, so layout positions run one
 * ahead of page indices. PageAdapter binds each page from listData, sizes it from
 * numberOfVisibleItems, and fills it from bitmapMemoryCache or loads it after layout. Bound
 * holders are kept in pageViewHolders so a page index can be mapped back to its view for rotation
 * and range refreshes. Gestures on each page view are forwarded to the PageListener with the
 * page's bound position.
 */
package si.evlarix.myscansv2.ui.document

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import imaging.rotate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pages.BitmapMemoryCache
import pages.DocumentPage
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HorizontalDocumentListView(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(context, attrs) {

    companion object {
        private val TAG = HorizontalDocumentListView::class.java.simpleName
    }

    /**
     * Every forward uses a safe call, so events are dropped while no listener is set.
     */
    var listener: PageListener? = null

    fun setHorizontalDocumentListViewListener(l: PageListener?) {
        listener = l
    }

    interface PageListener {
        fun onPageSelected(pageIndex: Int)
        fun onPageRotated(pageIndex: Int)
        fun onPageTapped(pageIndex: Int)
        fun onPageDoubleTapped(pageIndex: Int)
        fun onPageMenuOpened(pageIndex: Int)
        fun onPageDeleted(pageIndex: Int)
        fun onPageScaleBegin(view: DocumentPageView, pageIndex: Int, detector: ScaleGestureDetector)
        fun onPageScale(view: DocumentPageView, pageIndex: Int, detector: ScaleGestureDetector)
        fun onPageScaleEnd(view: DocumentPageView, pageIndex: Int, detector: ScaleGestureDetector)
        fun onPagesChanged(firstIndex: Int, lastIndex: Int, count: Int)
        fun onPageFocused(view: DocumentPageView, pageIndex: Int)
        fun onPageLongPressed(pageView: DocumentPageView, pageIndex: Int)
        fun onPageMoved(fromPosition: Int, toPosition: Int)
    }

    /**
     * The header comes first in the ConcatAdapter, which is why page indices are shifted by one
     * for layout-manager calls but not for documentAdapter notifications.
     */
    var headerAdapter = SpacerAdapter()

    var footerAdapter = SpacerAdapter()

    var documentAdapter = PageAdapter()

    /**
     * Backs PageAdapter's item count and binding. The setters below clear it and copy in the
     * caller's elements rather than keeping the caller's list.
     */
    var listData = arrayListOf<DocumentPage>()
    /**
     * Keyed by page.key. Entries are evicted when a page changes, so the next bind reloads the
     * bitmap.
     */
    var bitmapMemoryCache = BitmapMemoryCache()

    /**
     * Holders added in onBindViewHolder (never twice) and removed in onViewRecycled. A holder's
     * pageIndex is rewritten on each rebind.
     */
    private val pageViewHolders = arrayListOf<PageAdapter.PageViewHolder>()

    val customLayoutManager: LinearLayoutManager

    val smoothScroller: RecyclerView.SmoothScroller
    val recenterSmoothScroller: RecyclerView.SmoothScroller
    val itemTouchHelper: ItemTouchHelper

    private var isReadOnly = false

    init {
        // The snap helper settles a scroll with the item nearest the center aligned to the center.
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(this)
        setHasFixedSize(true)

        customLayoutManager = object : LinearLayoutManager(getContext(), HORIZONTAL, false) {}
        layoutManager = customLayoutManager

        smoothScroller = SmoothPageScroller(getContext())
        recenterSmoothScroller = RecenterPageScroller(getContext())

        addOnScrollListener(ScrollStateListener(this))

        // With PREVENT on the children, the ConcatAdapter reports PREVENT as well, so saved layout
        // state is not restored automatically.
        headerAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        documentAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        footerAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT

        adapter = ConcatAdapter(headerAdapter, documentAdapter, footerAdapter)

        itemTouchHelper = ItemTouchHelper(PageItemTouchCallback(this))
        itemTouchHelper.attachToRecyclerView(this)

        (getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * Set from smoothScrollToPage's argument and reset to false by recenterToPage before its
     * scroll.
     */
    var ignoreNextIdleScrollStateChange = false

    /**
     * Portrait 1080x1920 gives 1.25, so a page is 864 px wide. Landscape 1920x1080 gives
     * ceil(1.78)=2, plus 0.5, so 2.5 and pages 768 px wide. The fractional part sizes the spacers.
     */
    private val numberOfVisibleItems: Float
        get() = if (getWidth() < getHeight()) {
            1.25f
        } else {
            max(ceil(getWidth().toDouble() / getHeight()).toFloat(), 1f) + 0.5f
        }

    /**
     * Also read in onCreateViewHolder, so it only affects page views created after the call.
     */
    fun setIsReadOnly(isReadOnly: Boolean) {
        this.isReadOnly = isReadOnly
        // Read-only lists don't react to item touch gestures.
        if (isReadOnly) {
            itemTouchHelper.attachToRecyclerView(null)
        } else {
            itemTouchHelper.attachToRecyclerView(this)
        }
    }

    /**
     * documentAdapter notifications take positions local to that adapter, so page indices are
     * passed unshifted. Equal sizes trigger a full rebind instead.
     */
    fun replaceAllPages(pageIndices: List<Int>, list: List<DocumentPage>) {
        val sizeChanged = list.size != listData.size
        listData.clear()
        listData.addAll(list)
        if (sizeChanged) {
            pageIndices.forEach {
                documentAdapter.notifyItemInserted(it)
            }
        } else {
            documentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A null index returns null. A non-null index must be within listData. A page with no cached
     * bitmap also yields null.
     */
    fun getCachedBitmap(pageIndex: Int?): Bitmap? {
        pageIndex ?: return null
        val page = listData[pageIndex]
        return bitmapMemoryCache.get(page.key)
    }

    /**
     * Linear scan returning the first bound holder for the page. It returns null when that page is
     * not bound, for example when it is far off-screen.
     */
    fun getPageView(pageIndex: Int): DocumentPageView? {
        pageViewHolders.forEach {
            if (it.pageIndex == pageIndex) {
                return it.pageView
            }
        }
        return null
    }

    /**
     * Does nothing when the page has no bound holder.
     */
    fun rotatePage(pageIndex: Int) {
        val pageViewHolder = pageViewHolders.lastOrNull { it.pageIndex == pageIndex }
        if (pageViewHolder != null) {
            animateRotatePage(pageIndex, pageViewHolder)
        }
    }

    /**
     * The target index refers to the list after removal. For example, moving 0 to 2 in [A,B,C]
     * gives [B,C] and then [B,C,A].
     */
    private fun movePage(fromPosition: Int, toPosition: Int) {
        val page = listData.removeAt(fromPosition)
        listData.add(toPosition, page)
        listener?.onPageMoved(fromPosition, toPosition)
    }

    fun updatePage(pageIndex: Int, list: MutableList<DocumentPage>) {
        // The key is read before the list is replaced, so this evicts the old page at that index.
        // Reordering these steps would evict a different page.
        bitmapMemoryCache.remove(listData[pageIndex].key)
        listData.clear()
        listData.addAll(list)
        documentAdapter.notifyItemRemoved(pageIndex)
        updatePageRange()
    }

    fun smoothScrollToPage(position: Int, ignoreScrollState: Boolean) {
        ignoreNextIdleScrollStateChange = ignoreScrollState
        // Adapter positions are shifted by one for the header spacer.
        smoothScroller.targetPosition = position + 1
        customLayoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * Takes the lowest and highest pageIndex among bound holders. For example, with 3, 4 and 5
     * bound this calls notifyItemRangeChanged(3, 6), rebinding pages whose numbers shift after a
     * removal.
     */
    private fun updatePageRange() {
        var firstIndex = 20_000_000
        var lastIndex = 0
        pageViewHolders.forEach {
            if (it.pageIndex < firstIndex) {
                firstIndex = it.pageIndex
            }
            if (it.pageIndex > lastIndex) {
                lastIndex = it.pageIndex
            }
        }
        documentAdapter.notifyItemRangeChanged(firstIndex, lastIndex + 1)
    }

    /**
     * Uses its own scroller, so it does not disturb a target set on smoothScroller.
     */
    private fun recenterToPage(position: Int) {
        ignoreNextIdleScrollStateChange = false
        recenterSmoothScroller.targetPosition = position + 1
        customLayoutManager.startSmoothScroll(recenterSmoothScroller)
    }

    /**
     * Subtracts the header slot. When the header is first visible, 0 - 1 is clamped to page 0.
     */
    val leftPagePosition: Int
        get() {
            return max(0, customLayoutManager.findFirstVisibleItemPosition() - 1)
        }

    /**
     * The footer sits at adapter position size+1. With 5 pages and the footer visible, 6 - 1 = 5
     * is clamped to 4.
     */
    val rightPagePosition: Int
        get() {
            return min(listData.size - 1, customLayoutManager.findLastVisibleItemPosition() - 1)
        }

    /**
     * Maps the child under the view's center to a page index. With no child there, or the header
     * there, it returns 0.
     */
    val centerPagePosition: Int
        get() {
            val centerX = getWidth() / 2f
            val centerY = getHeight() / 2f

            val view = findChildViewUnder(centerX, centerY)
            if (view != null) {
                return max(0, getChildAdapterPosition(view) - 1)
            }
            return 0
        }

    /**
     * The entry is removed before the background rotation, so a rebind during the work reloads
     * from the page rather than showing the stale bitmap. Without a cached bitmap nothing is
     * rotated.
     */
    private fun animateRotatePage(pageIndex: Int, holder: PageAdapter.PageViewHolder) {
        val page = listData[pageIndex]
        val pageCachedBitmap = bitmapMemoryCache.get(page.key)
        bitmapMemoryCache.remove(page.key)
        if (pageCachedBitmap != null) {
            MainScope().launch(Dispatchers.IO) {
                val rotatedBitmap = pageCachedBitmap.rotate(-90)
                bitmapMemoryCache.put(page.key, rotatedBitmap)
                withContext(Dispatchers.Main) {
                    // The holder may have been rebound to another page while rotating, so the
                    // bitmap is shown only if it still holds this one.
                    if (pageIndex == holder.pageIndex) {
                        holder.pageView.showRotatedBitmap(rotatedBitmap, -90f)
                    }
                }
            }
        }
    }

    /**
     * Jumps without animation. With width 1080 and 1.25 visible items, residualX is 864 and the
     * offset is 540 - 432 = 108, which centers the page.
     */
    fun scrollToPage(pageIndex: Int) {
        val residualX = (getWidth() / numberOfVisibleItems).toInt()
        customLayoutManager.scrollToPositionWithOffset(
            pageIndex + 1,
            (getWidth() / 2 - residualX / 2)
        )
    }

    fun setPageList(list: MutableList<DocumentPage>) {
        listData.clear()
        listData.addAll(list)
        documentAdapter.notifyDataSetChanged()
    }

    /**
     * More than 10 pages away, it jumps instead of animating. From center 2 to 15 the distance is
     * 13, so scrollToPage is used.
     */
    fun setCenterPage(pageIndex: Int) {
        if (centerPagePosition == pageIndex) {
            return
        }
        if (abs(centerPagePosition - pageIndex) > 10) {
            scrollToPage(pageIndex)
        } else {
            smoothScrollToPage(pageIndex, true)
        }
    }

    fun updatePageData(pageIndex: Int, list: MutableList<DocumentPage>) {
        listData.clear()
        listData.addAll(list)
        // The list is replaced first, so this evicts the new page's key at that index before the
        // rebind.
        bitmapMemoryCache.remove(listData[pageIndex].key)
        documentAdapter.notifyItemChanged(pageIndex)
    }

    /**
     * One blank square at each end. Its size lets the first and last pages reach the center of the
     * view.
     */
    inner class SpacerAdapter : RecyclerView.Adapter<SpacerAdapter.SpacerViewHolder>() {
        inner class SpacerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacerViewHolder {
            return SpacerViewHolder(View(parent.context))
        }

        override fun getItemCount() = 1

        override fun onBindViewHolder(holder: SpacerViewHolder, position: Int) {
            val layoutParams = holder.view.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Portrait: n = 1.25 gives fraction 0.125, and 864 * 0.125 = 108 px, matching
            // scrollToPage's offset. Landscape: n = 2.5 gives 0.25 and 768 * 0.25 = 192 px.
            val fraction = (numberOfVisibleItems - floor(numberOfVisibleItems.toDouble())) / 2f
            layoutParams.height = ((getWidth() / numberOfVisibleItems).toInt() * fraction).toInt()
            layoutParams.width = layoutParams.height
            holder.view.layoutParams = layoutParams
        }
    }

    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.PageViewHolder>() {
        inner class PageViewHolder(val pageView: DocumentPageView) :
            RecyclerView.ViewHolder(pageView) {
            /**
             * Stays -1 until the first bind, then holds the position of the latest bind.
             */
            var pageIndex = -1
        }

        override fun onViewRecycled(holder: PageViewHolder) {
            super.onViewRecycled(holder)
            pageViewHolders.remove(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // Lets page views draw outside their own bounds inside the list.
            parent.clipChildren = false
            val pageView = DocumentPageView(parent.context)
            if (isReadOnly) {
                pageView.showMoreOptions()
            }
            return PageViewHolder(pageView)
        }

        override fun getItemCount() = listData.size

        /**
         * The callbacks below capture this bind's position. Each rebind installs a new listener
         * with the current one.
         */
        override fun onBindViewHolder(viewHolder: PageViewHolder, @SuppressLint("RecyclerView") position: Int) {
            if (viewHolder !in pageViewHolders) pageViewHolders += viewHolder
            viewHolder.pageIndex = position

            val layoutParams = viewHolder.pageView.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutParams.width = (getWidth() / numberOfVisibleItems).toInt()
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewHolder.pageView.layoutParams = layoutParams

            val page = listData[position]

            viewHolder.pageView.areEditOptionsAvailable = page.areEditOptionsAvailable
            // Page numbers shown to the user are 1-based.
            viewHolder.pageView.pageNumber = position + 1
            viewHolder.pageView.documentPageViewListener = object : DocumentPageView.DocumentPageViewListener {
                override fun onTap() = listener?.onPageTapped(position) ?: Unit
                override fun onCrop() = listener?.onPageDoubleTapped(position) ?: Unit
                override fun onDelete() = listener?.onPageDeleted(position) ?: Unit
                override fun onShare() = listener?.onPageFocused(viewHolder.pageView, position) ?: Unit
                override fun onRotate() {
                    listener?.onPageRotated(position)
                    animateRotatePage(position, viewHolder)
                }
                override fun onAnnotate() = listener?.onPageSelected(position) ?: Unit
                override fun onFilter() = listener?.onPageMenuOpened(position) ?: Unit
                override fun onRetake() = listener?.onPageLongPressed(viewHolder.pageView, position) ?: Unit
                override fun onScale(detector: ScaleGestureDetector) = listener?.onPageScale(viewHolder.pageView, position, detector) ?: Unit
                override fun onScaleBegin(detector: ScaleGestureDetector) = listener?.onPageScaleBegin(viewHolder.pageView, position, detector) ?: Unit
                override fun onScaleEnd(detector: ScaleGestureDetector) = listener?.onPageScaleEnd(viewHolder.pageView, position, detector) ?: Unit
            }

            val cachedBitmap = bitmapMemoryCache.get(page.key)
            if (cachedBitmap != null) {
                viewHolder.pageView.bitmap = cachedBitmap
            } else {
                // Clearing the bitmap keeps a recycled view from showing its previous page while
                // the new one loads.
                viewHolder.pageView.bitmap = null
                val doOnAttachView = viewHolder.pageView
                // viewImageWidth and viewImageHeight are read for the load size, so loading waits
                // for a completed layout when none is ready yet.
                if (ViewCompat.isLaidOut(doOnAttachView) && !doOnAttachView.isLayoutRequested) {
                    page.loadBitmap(
                        viewHolder.pageView.viewImageWidth,
                        viewHolder.pageView.viewImageHeight,
                        config = Bitmap.Config.RGB_565,
                    ) {
                        bitmapMemoryCache.put(page.key, it)
                        // Only assigns the bitmap when the holder was not rebound during the load.
                        // It is cached either way.
                        if (viewHolder.pageIndex == position) {
                            viewHolder.pageView.bitmap = it
                        }
                    }
                } else {
                    doOnAttachView.doOnNextLayout { _ ->
                        page.loadBitmap(
                            viewHolder.pageView.viewImageWidth,
                            viewHolder.pageView.viewImageHeight,
                            config = Bitmap.Config.RGB_565,
                        ) {
                            bitmapMemoryCache.put(page.key, it)
                            if (viewHolder.pageIndex == position) {
                                viewHolder.pageView.bitmap = it
                            }
                        }
                    }
                }
            }
        }
    }
}
