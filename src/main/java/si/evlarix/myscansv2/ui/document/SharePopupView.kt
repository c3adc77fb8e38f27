/*
 * Shows a full-size overlay with a panel of five share options, each an icon and a label, which
 * fades in and out over 200 ms at a position the caller sets. show(id) stores the id of whatever
 * is being shared. Each option tap hides the popup and hands that id to the matching listener
 * callback, while a tap on the backdrop only hides it. After the first layout, all labels get one
 * common text size. The isAnimating and hidden flags work as a pair: calls made during a fade are
 * ignored, and hidden flips when a fade begins.
 */
package si.evlarix.myscansv2.ui.document

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import databinding.SharePopupBinding
import databinding.SharePopupItemBinding
import res.DrawableResources
import res.StringRes

class SharePopupView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    companion object {
        private val TAG = SharePopupView::class.java.simpleName
    }

    private var isAnimating = false
    /**
     * Held from one show() until the next. It may be null and is passed unchanged to whichever
     * callback fires.
     */
    private var selectedId: Int? = null
    private var hidden = true
    /**
     * Collects the five item bindings so the text-size pass can walk them. An item that is not in
     * this list keeps its own size.
     */
    private var shareItems = ArrayList<SharePopupItemBinding>()
    private lateinit var binding: SharePopupBinding
    private var listener: SharePopupViewListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = SharePopupBinding.inflate(inflater, this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        visibility = View.INVISIBLE

        shareItems.add(binding.pdfItem)
        shareItems.add(binding.imagesItem)
        shareItems.add(binding.printItem)
        shareItems.add(binding.exportToGalleryItem)
        shareItems.add(binding.faxItem)

        bindItem(binding.pdfItem, DrawableResources.ic_share_pdf, resources.getString(StringRes.PDF))
        bindItem(binding.imagesItem, DrawableResources.ic_share_images, resources.getString(StringRes.Images))
        bindItem(binding.printItem, DrawableResources.ic_share_print, resources.getString(StringRes.Print))
        bindItem(binding.exportToGalleryItem, DrawableResources.ic_share_export_gallery, resources.getString(StringRes.Export_to_Gallery))
        bindItem(binding.faxItem, DrawableResources.ic_share_fax, resources.getString(StringRes.Send_by_Fax))

        binding.pdfItem.root.setOnClickListener {
            // Hiding first means the listener runs while the popup is already fading out.
            hide()
            listener?.onPdfShare(selectedId)
        }
        binding.imagesItem.root.setOnClickListener {
            hide()
            listener?.onImagesShare(selectedId)
        }
        binding.printItem.root.setOnClickListener {
            hide()
            listener?.onPrintShare(selectedId)
        }
        binding.exportToGalleryItem.root.setOnClickListener {
            hide()
            listener?.onExportToGallery(selectedId)
        }
        binding.faxItem.root.setOnClickListener {
            hide()
            listener?.onFaxShare(selectedId)
        }
        setOnClickListener {
            hide()
        }

        // Reading the label sizes waits until the view has been laid out. The one-shot listener
        // removes itself so the pass runs only once.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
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
                    view.removeOnLayoutChangeListener(this)
                    applyUniformTextSize()
                }
            })
        } else {
            applyUniformTextSize()
        }
    }

    private fun bindItem(item: SharePopupItemBinding, iconRes: Int, text: String) {
        item.icon.setImageResource(iconRes)
        item.label.text = text
    }

    // Gives every item label the smallest text size found among the labels.
    private fun applyUniformTextSize() {
        // Any real size replaces this large starting value; with five items, the loop always
        // lowers it.
        var minTextSize = 10000f
        for (item in shareItems) {
            val textSize = item.label.textSize
            if (textSize < minTextSize) {
                minTextSize = textSize
            }
        }
        for (item in shareItems) {
            // textSize is in pixels, so the minimum goes back with COMPLEX_UNIT_PX. toInt()
            // truncates, so 41.6 px becomes 41.
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(item.label, intArrayOf(minTextSize.toInt()), TypedValue.COMPLEX_UNIT_PX)
        }
    }

    fun hide() {
        if (isAnimating)
            return
        hidden = true
        isAnimating = true
        animate()
            .setDuration(200)
            .alpha(0f)
            .withEndAction {
                visibility = View.INVISIBLE
                isAnimating = false
            }
    }

    fun show(id: Int?) {
        // Because of this early return, an id passed while a fade runs is dropped and the previous
        // selectedId stays in place.
        if (isAnimating)
            return
        hidden = false
        isAnimating = true
        selectedId = id
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .setDuration(200)
            .alpha(1f)
            .withEndAction { isAnimating = false }
    }

    fun setPosition(x: Int, y: Int) {
        // Waits for the next layout when the panel height and this view's screen position are not
        // yet final. The listener removes itself after one use.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            this.addOnLayoutChangeListener(object : OnLayoutChangeListener {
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
                    view.removeOnLayoutChangeListener(this)
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    // Places the panel's left edge at x and its bottom edge at y in local
                    // coordinates. For example, x = 100, y = 1800, the view at screen (0, 63) and
                    // a panel height of 500 give root.x = 100 and root.y = 1237.
                    binding.root.x = x - location[0].toFloat()
                    binding.root.y = y - binding.root.height - location[1].toFloat()
                }
            })
        } else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            binding.root.x = x - location[0].toFloat()
            binding.root.y = y - binding.root.height - location[1].toFloat()
        }
    }

    /**
     * Reports the target state, which flips when a fade starts rather than when it finishes.
     */
    fun isHidden(): Boolean = hidden

    fun setSharePopupViewListener(listener: SharePopupViewListener?) {
        this.listener = listener
    }

    interface SharePopupViewListener {
        fun onImagesShare(id: Int?)
        fun onExportToGallery(id: Int?)
        fun onPdfShare(id: Int?)
        fun onPrintShare(id: Int?)
        fun onFaxShare(id: Int?)
    }

}
