/*
 * Shows a horizontal strip of filter previews that slides away from its layout position and back,
 * and reports the filter the user taps. setBitmap gives it a small square copy of the image. The
 * inner adapter applies each filter to that copy on a background coroutine, caches the result by
 * filter type and highlights the filter set by setCurrentFilter. animateSlide, toggle and reset
 * share the slide state, and the resting y in slideY is only taken after the first layout.
 */
package si.evlarix.myscansv2.ui.scanner.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ce.FilterListItemBinding
import ce.FilterSelectionListBinding
import ee.ImageRotator
import ee.ScaleMode
import ee.getThemeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qe.autotoneFilter
import qe.bwFilter
import qe.bwOutlineFilter
import qe.colorOutlineFilter
import qe.grayscaleFilter
import si.evlarix.myscansv2.ui.scanner.ScanTypes
import wd.ColorRes
import wd.DimenRes
import wd.DrawableResources

class FilterSelectionListView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    /**
     * Filled by the adapter's coroutines and emptied only by reset, so previews cached from an
     * earlier setBitmap call stay in use.
     */
    private var bitmapCache = HashMap<ScanTypes.FilterType, Bitmap>()
    private var filterListener: FilterSelectionListener? = null
    private lateinit var binding: FilterSelectionListBinding
    private var sourceBitmap: Bitmap? = null
    private var isShown = false
    private var isAnimating = false
    private var currentFilter = ScanTypes.FilterType.ORIGINAL
    private val adapter = FiltersListAdapter()
    /**
     * A value above 1000000 means the resting y has not been taken yet; animateSlide checks for it
     * and takes y itself if the layout listener has not run.
     */
    private var slideY = 1000001f

    init {
        binding = FilterSelectionListBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding.filtersRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.filtersRecyclerView.adapter = adapter
        // If the view is already laid out, it is hidden now and its y kept as the resting
        // position; otherwise this waits for the first layout.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            visibility = View.INVISIBLE
            slideY = y
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed on its first call, so the hiding and the capture of the resting y
                    // happen only once.
                    v.removeOnLayoutChangeListener(this)
                    this@FilterSelectionListView.visibility = View.INVISIBLE
                    slideY = y
                }
            })
        }
    }

    fun animateSlide(show: Boolean) {
        // A request made while an animation runs is dropped, and that includes toggles.
        if (isAnimating) return
        if (slideY > 1000000)
            slideY = y

        isAnimating = true
        // isShown is set to the target state at the start, so toggle flips from where the view is
        // heading.
        isShown = show
        if (show) {
            visibility = VISIBLE
            // The shown position is one view height below the resting y: a resting y of 1800 and a
            // height of 200 give 2000. Hiding slides back to the resting y and then sets
            // INVISIBLE.
            animate().y(
                slideY + height
            ).withEndAction { onShowAnimationEnd() }.start()
        } else {
            animate().y(slideY).withEndAction { onHideAnimationEnd() }.start()
        }
    }

    fun reset() {
        // The hide slide is skipped if an animation is running, but the cache and the source are
        // cleared either way.
        animateSlide(false)
        bitmapCache.clear()
        sourceBitmap = null
    }

    private fun onShowAnimationEnd() {
        isAnimating = false
    }

    private fun onHideAnimationEnd() {
        visibility = INVISIBLE
        isAnimating = false
    }

    fun setBitmap(bitmap: Bitmap) {
        val px = resources.getDimensionPixelSize(DimenRes.filter_liveView_item_image_size)
        // Scaled to a px by px square with FULL_AREA mode, so every preview is computed from a
        // small image.
        sourceBitmap = ImageRotator.scaleBitmap(
            bitmap,
            px,
            px,
            ScaleMode.FULL_AREA
        )
        adapter.notifyDataSetChanged()
    }

    fun setCurrentFilter(filter: ScanTypes.FilterType) {
        this.currentFilter = filter
        adapter.notifyDataSetChanged()
    }

    fun toggle() {
        animateSlide(!isShown)
    }

    fun setFilterSelectionListViewListener(filterListener: FilterSelectionListener?) {
        this.filterListener = filterListener
    }

    interface FilterSelectionListener {
        fun onFilterSelected(filterType: ScanTypes.FilterType)
    }

    inner class FiltersListAdapter : RecyclerView.Adapter<FiltersListAdapter.FilterViewHolder>() {
        private val filters: List<ScanTypes.FilterType>

        init {
            // The six filters in their left-to-right order; adapter positions index this list.
            filters = listOf(
                ScanTypes.FilterType.ORIGINAL,
                ScanTypes.FilterType.AUTOTONE,
                ScanTypes.FilterType.BW,
                ScanTypes.FilterType.COLOROUTLINE,
                ScanTypes.FilterType.BWOUTLINE,
                ScanTypes.FilterType.GRAYSCALE,
            )
        }

        private fun onItemClicked(filterType: ScanTypes.FilterType, view: View) {
            // Only reports the tap; the highlight moves only when setCurrentFilter is called.
            filterListener?.onFilterSelected(filterType)
        }

        // fill view for each entity (filter) in list
        override fun onBindViewHolder(holder: FilterViewHolder, @SuppressLint("RecyclerView") position: Int) {
            val filterType = filters[position]
            holder.binding.filterName.text = filterType.displayName()

            // Rows that are not current clear the background and reset the text color, because a
            // recycled holder may still carry the highlight.
            if (filterType === currentFilter) {
                holder.binding.root.background = ContextCompat.getDrawable(context, DrawableResources.filter_item_selected_bg)
                holder.binding.filterName.setTextColor(context.getThemeColor(ColorRes.fiv_filters_list_selection_text_color))
            } else {
                holder.binding.root.background = null
                holder.binding.filterName.setTextColor(context.getThemeColor(ColorRes.fiv_filters_list_text_color))
            }


            var filteredBitmap: Bitmap? = null
            // A cached preview is shown at once. Otherwise, if there is a source bitmap, the
            // filter runs on Dispatchers.Default and the result is posted to this holder on the
            // main thread.
            if (bitmapCache.containsKey(filterType)) {
                filteredBitmap = bitmapCache[filterType]
            } else if (sourceBitmap != null) {

                //to show (preview) all filters of single image in the list
                MainScope().launch(Dispatchers.Default) {
                    // ORIGINAL uses the scaled source itself. Any type not listed gives null,
                    // which is not cached, so it is computed again on each bind.
                    filteredBitmap = when (filterType) {
                        ScanTypes.FilterType.ORIGINAL -> sourceBitmap
                        ScanTypes.FilterType.BW -> bwFilter(sourceBitmap)
                        ScanTypes.FilterType.AUTOTONE -> autotoneFilter(sourceBitmap)
                        ScanTypes.FilterType.COLOROUTLINE -> colorOutlineFilter(sourceBitmap)
                        ScanTypes.FilterType.BWOUTLINE -> bwOutlineFilter(sourceBitmap)
                        ScanTypes.FilterType.GRAYSCALE -> grayscaleFilter(sourceBitmap)
                        else -> null
                    }
                    if (filteredBitmap != null) {
                        bitmapCache[filterType] = filteredBitmap as Bitmap
                    }
                    withContext(Dispatchers.Main) {
                        holder.binding.filterImage.setImageBitmap(filteredBitmap)
                    }
                }
            }
            // On a cache hit this shows the preview. On a miss, or with no source bitmap, the
            // value is usually still null here, which clears any image left on a recycled holder
            // until the coroutine sets its result.
            holder.binding.filterImage.setImageBitmap(filteredBitmap)
            holder.binding.root.setOnClickListener { view: View -> onItemClicked(filterType, view) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val dataBinding = FilterListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return FilterViewHolder(dataBinding)
        }

        //total number of filters in the possible filter list
        override fun getItemCount(): Int {
            return filters.size
        }

        //controller zdruzi layout in data, ki se prikaze - bolj slikovno reprezentira
        inner class FilterViewHolder(val binding: FilterListItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
