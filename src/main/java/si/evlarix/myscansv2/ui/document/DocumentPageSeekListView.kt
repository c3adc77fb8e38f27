/*
 * Shows document pages as a horizontal, snapping strip of thumbnails whose page in the middle is
 * treated as the selected page. A ConcatAdapter joins a one-item spacer, the page adapter and
 * another spacer, so adapter position = page index + 1, and every conversion between the two adds
 * or subtracts that one. Page and spacer widths are derived from this view's height and width, so
 * the adapter is attached only once the view has a size. Rendered page bitmaps are kept in a
 * shared memory cache keyed by each page's cacheKey(). When scrolling settles, the centered page
 * is reported to the listener, unless the scroll was started with the ignore flag set.
 */
package si.evlarix.myscansv2.ui.document

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import databinding.DocumentPageItemBinding
import databinding.DocumentPageSeekBinding
import render.RenderArea
import si.evlarix.myscansv2.ui.scanner.ScanTypes
import model.BitmapMemoryCache
import model.DocumentPage

class DocumentPageSeekListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var binding: DocumentPageSeekBinding
    private var listener: PageSeekListener? = null

    /**
     * Set by smoothScrollToPage and cleared by the scroll listener, which then skips exactly one
     * idle notification.
     */
    var ignoreNextIdleScrollStateChange: Boolean = false

    /**
     * Backing list for DocumentAdapter; replaced in place by setListData rather than reassigned.
     */
    var listData = ArrayList<DocumentPage>()
    var headerAdapter = SpacerAdapter()
    var footerAdapter = SpacerAdapter()
    var documentAdapter: DocumentAdapter = DocumentAdapter()
    var bitmapMemoryCache : BitmapMemoryCache = BitmapMemoryCache()
    var layoutManager: LinearLayoutManager
    val smoothScroller: RecyclerView.SmoothScroller = DocumentPageSmoothScroller(context)


    init {
        binding = DocumentPageSeekBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        val snapHelper: SnapHelper = androidx.recyclerview.widget.m()
        snapHelper.attachToRecyclerView(binding.recyclerView)
        layoutManager = object : LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false) {
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)
            layoutManager = this@DocumentPageSeekListView.layoutManager
            addOnScrollListener(DocumentPageSeekScrollListener(this@DocumentPageSeekListView))
        }


        headerAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        documentAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        footerAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        // Both widths are computed from this view's width and height, which are zero before the
        // first layout, so the adapter is attached only when a size exists; otherwise it waits for
        // the first layout change.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            this.binding.recyclerView.adapter = ConcatAdapter(headerAdapter, documentAdapter, footerAdapter)
        } else {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed at once so that later layout changes do not create a new
                    // ConcatAdapter and reset the list.
                    view.removeOnLayoutChangeListener(this)
                    binding.recyclerView.adapter = ConcatAdapter(headerAdapter, documentAdapter, footerAdapter)
                }
            })
        }

    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            this.binding.progressView.visibility = VISIBLE
        } else {
            this.binding.progressView.visibility = INVISIBLE
        }
    }

    fun smoothScrollToPage(page: Int, ignoreNextIdleScrollStateChange: Boolean) {
        // Leaves the ignore flag untouched when the page is already centered, since no scroll and
        // no idle event will follow.
        if (getCenterPagePosition() == page) return
        this.ignoreNextIdleScrollStateChange = ignoreNextIdleScrollStateChange
        // adapter position is offset by one because of the header spacer
        smoothScroller.targetPosition = page + 1
        layoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * Takes the child under the list's center point and subtracts the header offset; gives -1 when
     * the header spacer is centered, listData.size for the footer, and 0 when no child is under
     * the center.
     */
    fun getCenterPagePosition(): Int {
        val centerView =
            binding.recyclerView.findChildViewUnder(binding.recyclerView.width / 2.0f, binding.recyclerView.height / 2.0f)
        if (centerView != null) {
            return binding.recyclerView.getChildAdapterPosition(centerView) - 1
        }
        return 0
    }

    fun setDocumentPageSeekListViewListener(listener: PageSeekListener?) {
        this.listener = listener
    }

    interface PageSeekListener {
        fun onPageSelected(position: Int)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Resizing is needed only when bounds change; the progress view is given the same width as
        // one page item so it overlays a single page.
        if (!changed) return
        var lp = binding.progressView.layoutParams
        if (lp == null) {
            lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        lp.width = (ScanTypes.DocumentType.A4.ratio() * height).toInt()
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT
        binding.progressView.layoutParams = lp
    }


    /**
     * Height times the A4 ratio, so pages keep that aspect at any list height; also used by the
     * spacers and by scrollToPageCentered.
     */
    private val itemWidth: Int
        get() = (ScanTypes.DocumentType.A4.ratio() * height).toInt()


    inner class DocumentAdapter : RecyclerView.Adapter<DocumentAdapter.PageViewHolder>() {

        inner class PageViewHolder(private val binding: DocumentPageItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

                /**
                 * Records which page this holder was last bound to (-1 before the first bind), so
                 * async render callbacks can tell whether the holder still shows their page.
                 */
                private var pageIndex: Int = -1

            fun getBinding(): DocumentPageItemBinding {
                return binding
            }

            fun getPageIndex(): Int {
                return pageIndex
            }

            fun setPageIndex(value: Int) {
                pageIndex = value
            }
        }

        private fun onPageClick(position: Int, view: View) {
            // The position here is the page index inside this adapter, so smoothScrollToPage's +1
            // turns it into the concatenated position.
            smoothScrollToPage(position, false)
        }

        override fun onBindViewHolder(viewHolder: PageViewHolder, @SuppressLint("RecyclerView") position: Int) {
            viewHolder.setPageIndex(position)
            var lp = viewHolder.getBinding().root.layoutParams
            if (lp == null)
                lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.width = itemWidth
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewHolder.getBinding().root.layoutParams = lp
            // Cleared first so a recycled holder does not briefly show the previous page's bitmap
            // while a new one renders.
            viewHolder.getBinding().imageView.setImageBitmap(null)
            val documentPage = listData[position]
            val bitmap = bitmapMemoryCache.get(documentPage.cacheKey())
            if (bitmap != null) {
                viewHolder.getBinding().imageView.setImageBitmap(bitmap)
            } else {
                val imageView = viewHolder.getBinding().imageView
                // Rendering needs the image view's real pixel size; before layout it is zero, so
                // the render is deferred to the first layout change.
                if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
                    // RGB_565 stores no alpha and uses two bytes per pixel. The result is cached
                    // even if the holder has moved on, so a later bind gets a cache hit.
                    documentPage.renderBitmap(viewHolder.getBinding().imageView.width, viewHolder.getBinding().imageView.height, RenderArea.FULL_AREA, Bitmap.Config.RGB_565) {
                        bitmapMemoryCache.put(documentPage.cacheKey(), it)
                        // the holder may have been rebound to another page meanwhile
                        with(viewHolder) {
                            // Both checks must pass: the holder must still be bound to this index,
                            // and that index must still hold the same page object, which fails
                            // after setListData replaced the list.
                            if (getPageIndex() == position && listData.getOrNull(position) === documentPage) {
                                getBinding().imageView.setImageBitmap(it)
                            }
                        }
                    }
                } else {
                    imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removed on first call so one bind triggers at most one render
                            // through this listener.
                            view.removeOnLayoutChangeListener(this)
                            documentPage.renderBitmap(viewHolder.getBinding().imageView.width, viewHolder.getBinding().imageView.height, RenderArea.FULL_AREA, Bitmap.Config.RGB_565) {
                                bitmapMemoryCache.put(documentPage.cacheKey(), it)
                                with(viewHolder) {
                                    if (getPageIndex() == position && listData.getOrNull(position) === documentPage) {
                                        getBinding().imageView.setImageBitmap(it)
                                    }
                                }
                            }
                        }
                    })
                }
            }

            // The captured position stays correct because every data change goes through
            // notifyDataSetChanged, which rebinds all holders.
            viewHolder.getBinding().root.setOnClickListener { onPageClick(position, it) }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PageViewHolder {
            val binding = DocumentPageItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
            return PageViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return listData.size
        }
    }


    // Spacer before and after the pages so the first and last page can be centered
    inner class SpacerAdapter : RecyclerView.Adapter<SpacerAdapter.SpacerViewHolder>() {

        inner class SpacerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun getSpacerView(): View {
                return view
            }
        }

        override fun onBindViewHolder(holder: SpacerViewHolder, position: Int) {
            var lp = holder.getSpacerView().layoutParams
            if (lp == null)
                lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Half of the space left beside one page, so the first or last page sits in the
            // middle; e.g. width 1080 with a page width of 300 gives a 390 spacer, and 390 + 150 =
            // 540, the center.
            lp.width = (this@DocumentPageSeekListView.width - (ScanTypes.DocumentType.A4.ratio() * this@DocumentPageSeekListView.height).toInt()) / 2
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            holder.getSpacerView().layoutParams = lp
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacerViewHolder {
            return SpacerViewHolder(View(parent.context))
        }

        /**
         * Exactly one spacer per adapter, which is what makes the fixed offset of one between page
         * index and adapter position.
         */
        override fun getItemCount(): Int = 1
    }

    private class DocumentPageSeekScrollListener constructor(
        val documentPageSeekListView: DocumentPageSeekListView) : RecyclerView.OnScrollListener() {


        /**
         * Only the settle-to-idle transition matters; dragging and settling states are ignored.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when(newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (!documentPageSeekListView.ignoreNextIdleScrollStateChange) {
                        val centerView =
                            recyclerView.findChildViewUnder(recyclerView.width / 2.0f,recyclerView.height / 2.0f)
                        if (centerView != null) {

                            // Subtracts the header offset, so the listener may receive -1 or
                            // listData.size if a spacer ends up under the center.
                            documentPageSeekListView.listener?.onPageSelected(recyclerView.getChildAdapterPosition(centerView) - 1)
                        }
                    } else {
                        // Consumes the flag, so only the first idle after a programmatic scroll is
                        // suppressed.
                        documentPageSeekListView.ignoreNextIdleScrollStateChange = false
                    }

                }
            }
        }

    }

    companion object {
        private val TAG = HorizontalDocumentListView::class.java.simpleName
    }

    fun scrollToPageCentered(page: Int) {
        // Jumps without animation and sets the item's left edge at the centering offset; e.g.
        // width 1080 and page width 300 give an offset of 390. No listener call follows, since no
        // scroll state change is involved.
        layoutManager.scrollToPositionWithOffset(page + 1, width/2 - itemWidth / 2)
    }

    /**
     * Copies the given items into the existing list, so later changes to the caller's list do not
     * affect the adapter; all holders are rebound and pending renders for old pages are then
     * discarded by the identity check.
     */
    fun setListData(list: List<DocumentPage>) {
        listData.clear()
        listData.addAll(list)
        documentAdapter.notifyDataSetChanged()
    }
}
