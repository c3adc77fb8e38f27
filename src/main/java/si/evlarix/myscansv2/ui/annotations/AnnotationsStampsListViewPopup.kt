/*
 * A full-screen overlay that shows a horizontal strip of stamp thumbnails with one extra
 * close-button row at the end, fading in and out on request. Stamps given to setStampsData feed
 * the inner adapter, whose rows load scaled bitmaps on the IO dispatcher once each image view has
 * a size. Tapping a stamp or the close row tells the listener and then calls hide(), while tapping
 * the overlay itself only hides. show() and hide() share the isAnimating flag, so a call made
 * while a fade is running is ignored, not reversed.
 */
package si.evlarix.myscansv2.ui.annotations

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ae.StampData
import ae.StampsData
import ce.PopupBinding
import ce.StampItemBinding
import ee.ImageRotator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnotationsStampsListViewPopup(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        /** Log tag.  */
        private val TAG: String = BlurSettingsPopupView::class.java.simpleName
    }

    interface PopupListener {
        /**
         * Indicates, that user selected a stamp.
         *
         * @param stamp Selected stamp.
         */
        fun onStampSelected(stamp: StampData)

        /**
         * Indicates, that user wants to hide stamps panel.
         */
        fun onCloseRequested()
    }

    private var listener: PopupListener? = null
    /**
     * Starts true to match the initial INVISIBLE state, and is set before a fade begins, so
     * isHiding() reports the requested direction even mid-animation.
     */
    private var isHiding: Boolean = true
    /**
     * True from the start of a fade until its end action runs; while set, both show() and hide()
     * return early.
     */
    private var isAnimating: Boolean = false
    private lateinit var binding: PopupBinding
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: StampsListViewAdapter
    /**
     * Assigning this property directly does not notify the adapter, unlike setStampsData, which
     * also calls refreshAdapter.
     */
    var stampsListData: StampsData? = null

    init {
        binding = PopupBinding.inflate(LayoutInflater.from(context), this, true)
        // Filling the parent lets a tap anywhere outside the list reach onPopupClick.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        visibility = View.INVISIBLE
        // A background tap hides the panel without notifying the listener, unlike the close row.
        this.setOnClickListener { onPopupClick(it) }

        // layout manager
        layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
        }
        binding.recyclerView.layoutManager = layoutManager

        // adapter
        adapter = StampsListViewAdapter()
        binding.recyclerView.adapter = adapter
    }

    inner class StampsListViewAdapter : RecyclerView.Adapter<StampsListViewAdapter.StampViewHolder>() {
        inner class StampViewHolder(val binding: StampItemBinding) : RecyclerView.ViewHolder(binding.root) {
            // position of item
            var itemPosition = -1
        }


        override fun onBindViewHolder(viewHolder: StampViewHolder, @SuppressLint("RecyclerView") position: Int) {
            // remember item position
            viewHolder.itemPosition = position
            // reset image
            viewHolder.binding.image.setImageBitmap(null)
            // get correct item
            val stampData = Ref.ObjectRef<StampData>()
            // Positions 0 to size-1 map to stamps; position size (the extra row) or missing data
            // leaves element null, which selects the close-button layout. With 4 stamps, position
            // 4 is the close row.
            if (stampsListData != null && position < (stampsListData?.stamps?.size ?: 0))
                stampData.element = stampsListData?.stamps?.get(position)

            // Clearing the bitmap just before this check keeps a recycled holder from briefly
            // showing its previous stamp while the new one loads.
            if (stampData.element != null) {
                // show, hide ...
                viewHolder.binding.imageFrame.visibility = View.VISIBLE
                viewHolder.binding.image.visibility = View.VISIBLE
                viewHolder.binding.hideButton.visibility = View.INVISIBLE

                // load image
                if (ViewCompat.isLaidOut(viewHolder.binding.image) && !viewHolder.binding.image.isLayoutRequested) {
                    // The view already has its final size, so the bitmap is scaled to its current
                    // width and height right away.
                    MainScope().launch(Dispatchers.IO) {
                        stampData.element?.let { stamp ->
                            val bmp = ImageRotator.loadScaledBitmap(stamp.file.absolutePath, viewHolder.binding.image.width, viewHolder.binding.image.height)
                            withContext(Dispatchers.Main) {
                                if (viewHolder.itemPosition == position)
                                    viewHolder.binding.image.setImageBitmap(bmp)
                            }
                        }
                    }
                } else {
                    // Before layout the width and height may be zero or stale, so loading waits
                    // for the next layout change.
                    viewHolder.binding.image.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                        ) {
                            // Removed first so later layout passes do not start repeated loads for
                            // the same bind.
                            view.removeOnLayoutChangeListener(this)

                            MainScope().launch(Dispatchers.IO) {
                                stampData.element?.let { stamp ->
                                    val bmp = ImageRotator.loadScaledBitmap(stamp.file.absolutePath, viewHolder.binding.image.width, viewHolder.binding.image.height)
                                    withContext(Dispatchers.Main) {
                                        if (viewHolder.itemPosition == position)
                                            viewHolder.binding.image.setImageBitmap(bmp)
                                    }
                                }
                            }
                        }
                    })
                }

                // update view
                viewHolder.binding.image.requestLayout()
                // listener
                viewHolder.binding.image.setOnClickListener { onStampClick(stampData, it) }
            } else {
                // show, hide ...
                viewHolder.binding.imageFrame.visibility = View.GONE
                viewHolder.binding.image.visibility = View.GONE
                viewHolder.binding.hideButton.visibility = View.VISIBLE
            }

            // close button
            viewHolder.binding.hideButton.setOnClickListener { onCloseClick(it) }
        }


        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StampViewHolder {
            // attachToParent is false because the RecyclerView adds item views itself.
            return StampViewHolder(StampItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
        }


        override fun getItemCount(): Int {
            // The +1 keeps the count at least 1, so the close row appears even with no data or an
            // empty list.
            return (stampsListData?.stamps?.size ?: 0) + 1 // last one is for hide button
        }
    }

    
    /**
     * Hides stamps panel.
     */
    fun hide() {
        // Fades alpha to 0 over 200 ms; the view becomes INVISIBLE only in onHideEnd.
        if (isAnimating)
            return

        isHiding = true
        isAnimating = true
        animate().setDuration(200)
                .alpha(0.0f)
                .withEndAction { onHideEnd() }
    }

    /**
     * Shows stamps panel.
     */
    fun show() {
        if (isAnimating)
            return

        isHiding = false
        isAnimating = true
        // Alpha is reset to 0 before the view becomes visible so it does not flash at full opacity
        // before fading in.
        this.alpha = 0.0f
        this.visibility = View.VISIBLE
        animate().setDuration(200)
                .alpha(1.0f)
                .withEndAction { onShowEnd() }
    }

    /**
     * Sets bottom position of list.
     */
    fun setBottomPositionTo(bottom: Int) {
        // check if view already laid out
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            // update position immediately
            val currentPos = IntArray(2).apply { this@AnnotationsStampsListViewPopup.getLocationOnScreen(this) }
            // getLocationOnScreen gives this view's top in screen coordinates; subtracting it
            // turns the screen bottom into a local one, and subtracting the root height puts the
            // root's bottom edge there. E.g. bottom 1500, top 100, height 300 gives y 1100, so the
            // root ends at local 1400, screen 1500.
            binding.root.y = (bottom - currentPos[1]).toFloat() - binding.root.height
        } else {
            // Before layout the screen location and root height are not final, so the position is
            // applied once after the next layout.
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        newBottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // update position after layout
                    val currentPos = IntArray(2).apply { this@AnnotationsStampsListViewPopup.getLocationOnScreen(this) }
                    binding.root.y = (bottom - currentPos[1]).toFloat() - binding.root.height
                }
            })
        }
    }

    /**
     * Sets stamps data, shown by this panel.
     */
    fun setStampsData(stampsListData: StampsData) {
        this.stampsListData = stampsListData
        refreshAdapter()
    }

    /**
     * Sets listener, notified about stamp selection and close requests.
     */
    fun setAnnotationsStampsListViewPopupListener(listener: PopupListener?) {
        this.listener = listener
    }

    /**
     * Checks if any stamps are available.
     */
    fun hasStamps(): Boolean {
        // Null data or a null stamps list count as empty and give false.
        return !(stampsListData?.stamps?.isEmpty() ?: true)
    }

    /**
     * Checks if panel is currently hiding.
     */
    fun isHiding(): Boolean {
        return isHiding
    }

    /**
     * Refreshes stamps list.
     */
    fun refreshAdapter() {
        // Rebinds every row, restarting all thumbnail loads.
        adapter.notifyDataSetChanged()
    }


    private fun onPopupClick(v: View?) {
        hide()
    }

    private fun onHideEnd() {
        // INVISIBLE keeps the view's layout space, so setBottomPositionTo can still measure it
        // while the panel is hidden.
        this.visibility = View.INVISIBLE
        // Clearing the flag here is what re-enables later show() and hide() calls.
        isAnimating = false
    }

    private fun onShowEnd() {
        isAnimating = false
    }

    @SuppressLint("RecyclerView")
    private fun onStampClick(stampHandle: Ref.ObjectRef<StampData>, v: View) {
        // Only stamp rows get this click handler, so element is non-null in practice; the listener
        // hears of the pick before the panel starts hiding.
        stampHandle.element?.let {
            listener?.onStampSelected(it)
            // close window
            hide()
        }
    }

    private fun onCloseClick(v: View) {
        // The listener is told even if a fade is already running, in which case the following
        // hide() returns without effect.
        listener?.onCloseRequested()
        // close window
        hide()
    }
}
