/*
 * Shows a full-screen overlay listing page formats and reports the chosen format, plus the typed
 * custom width and height, to a registered listener when the overlay closes. Clicking a row
 * selects it. Picking CUSTOM slides every row below it down by the height of the size-input
 * container to reveal the inputs, while any other pick closes the overlay. show and hide fade the
 * whole view in or out over 200 ms, and a shared animating flag makes calls that arrive
 * mid-animation return early. The items map keeps insertion order, which the expand and collapse
 * logic relies on to find the rows after CUSTOM.
 */
package si.evlarix.myscansv2.ui.scanner.cropper

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import ce.PageFormatItemBinding
import ce.PageFormatViewBinding
import ee.DimensionUtils
import si.evlarix.myscansv2.ui.scanner.ScanTypes.DocumentType
import wd.ColorRes

class PageFormatView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    companion object {
        private val TAG = PageFormatView::class.java.simpleName
    }


    /**
     * Receives the selected format with the width and height read from the inputs; these are
     * passed for every format, not only CUSTOM, and are 0 when a field does not parse.
     */
    interface PageFormatListener {
        fun onFormatSelected(pageFormat: DocumentType, width: Int, height: Int)
    }

    /**
     * Set while a fade or slide runs; show, hide and expandItems return immediately while it is
     * true, and each animation's end action clears it.
     */
    private var animating = false

    /**
     * Built with mutableMapOf, so iteration follows insertion order; every entry inserted after
     * CUSTOM is treated as the block of rows that moves down or up.
     */
    private val items = mutableMapOf<DocumentType, PageFormatItemBinding>()
    private var selectedFormat = DocumentType.AUTO
    private var pageFormatListener: PageFormatListener? = null
    private lateinit var binding: PageFormatViewBinding
    /**
     * Starts true; hide sets it before the fade begins, so isHidden reports the target state
     * rather than what is on screen.
     */
    private var hidden = true

    val isHidden: Boolean
        get() = hidden

    init {
        // inflate view
        binding = PageFormatViewBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        // bind items

        binding.autoItem.separator.visibility = View.INVISIBLE

        items.clear()
        items[DocumentType.AUTO] = binding.autoItem
        items[DocumentType.CUSTOM] = binding.customItem
        items[DocumentType.A4] = binding.a4Item
        items[DocumentType.LETTER] = binding.letterItem
        items[DocumentType.LEGAL] = binding.legalItem
        items[DocumentType.LEDGER] = binding.ledgerItem
        items[DocumentType.TABLOID] = binding.tabloidItem
        items[DocumentType.ID_CARD] = binding.idCardItem
        items[DocumentType.PASSPORT] = binding.passportItem

        for (format in items.keys) {
            val item = items[format]
            if (item != null) {
                bindItem(item, format)
                item.root.setOnClickListener {
                    onItemClick(format)
                }
            }
        }

        binding.heightInput.setOnEditorActionListener { _, actionId, event ->
            return@setOnEditorActionListener onEditorAction(actionId, event)
        }

        // Tapping the overlay outside any row closes it, which also reports the current selection.
        setOnClickListener {
            hide()
        }

        // initial layout
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            collapseOnLayout(this)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    collapseOnLayout(this@PageFormatView)
                }

            })
        }

    }

    /**
     * Closes the overlay on Enter or the Done action from the height field; returning false leaves
     * the key or action to the default handling as well.
     */
    private fun onEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            || actionId == EditorInfo.IME_ACTION_DONE
        ) {
            hide()
        }
        return false
    }


    // Expanded when the first item after CUSTOM sits below the custom size container
    private fun isExpanded(): Boolean {
        // Only the first entry after CUSTOM is checked; if nothing follows CUSTOM the result is
        // false.
        var customPassed = false
        for (format in items.keys) {
            if (customPassed) {
                val item = items[format]
                if (item != null) {
                    return item.root.y > (binding.itemsContainer.y)
                }
                break
            }
            if (format == DocumentType.CUSTOM) {
                customPassed = true
            }
        }
        return false
    }

    /**
     * Slides each row after CUSTOM down by the size container's height over 200 ms, e.g. with a
     * 120 px container A4 at y 300 moves to 420. The early returns keep a second tap on CUSTOM
     * from shifting the rows twice.
     */
    private fun expandItems() {
        if (isExpanded()) return
        if (animating) return
        animating = true

        val customHeight = binding.itemsContainer.height
        var customPassed = false
        for (format in items.keys) {
            if (customPassed) {
                val item = items[format]
                if (item != null) {
                    item.root.animate()
                        .setDuration(200)
                        .y(item.root.y + customHeight)
                        .withEndAction {
                            animating = false
                        }
                }
            }
            if (format == DocumentType.CUSTOM) {
                customPassed = true
            }
        }

    }

    /**
     * Moves the same rows back up at once without animation, undoing expandItems; the isExpanded
     * check stops it from pushing rows above their resting position.
     */
    private fun collapseItems() {
        if (!isExpanded()) return

        val customHeight = binding.itemsContainer.height
        var customPassed = false
        for (format in items.keys) {
            if (customPassed) {
                val item = items[format]
                if (item != null) {
                    item.root.y = item.root.y - customHeight
                }
            }
            if (format == DocumentType.CUSTOM) {
                customPassed = true
            }
        }

    }

    /**
     * The selection is highlighted first, so the list shows it before the overlay either expands
     * for custom input or fades out and reports.
     */
    private fun onItemClick(format: DocumentType) {
        selectedFormat = format
        updateFormat(format)
        if (format == DocumentType.CUSTOM) {
            Log.e(TAG, "is expanded: ${isExpanded()}")
            expandItems()
        } else {
            hide()
        }
    }

    /**
     * Only the CUSTOM row shows its size text; INVISIBLE on the others keeps every row the same
     * height.
     */
    private fun bindItem(item: PageFormatItemBinding, format: DocumentType) {
        item.icon.setImageResource(format.getIconRes())
        item.title.setText(format.getLabel())
        if (format != DocumentType.CUSTOM) {
            item.sizeText.visibility = View.INVISIBLE
        } else {
            item.sizeText.visibility = View.VISIBLE
        }

    }

    /**
     * Notifies the listener before the fade starts, using the current input text, then dismisses
     * the keyboard; the view becomes INVISIBLE only in the end action.
     */
    fun hide() {
        if (animating) return
        hidden = true
        animating = true
        pageFormatListener?.onFormatSelected(
            selectedFormat,
            getCustomFormatWidth(),
            getCustomFormatHeight()
        )
        val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(windowToken, 0)
        animate()
            .setDuration(200L)
            .alpha(0f)
            .withEndAction {
                visibility = View.INVISIBLE
                animating = false
            }

    }

    /**
     * Alpha is reset to 0 before making the view visible so it fades in from transparent, and
     * collapseItems undoes any earlier custom expansion before the list appears.
     */
    fun show() {
        if (animating) return
        hidden = false
        animating = true
        alpha = 0f
        visibility = View.VISIBLE
        collapseItems()
        animate()
            .setDuration(200L)
            .alpha(1f)
            .withEndAction {
                animating = false
            }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.e(TAG, "onLayout")
    }


    /**
     * Recolours every row, giving the matching one the selected colour and the rest the unselected
     * colour. The size fields are filled only when both width and height are 0 or more; e.g.
     * updateFormat(CUSTOM, 210, 297) writes 210 and 297 into the inputs and "(210 mm x 297 mm)"
     * into the custom row, while the -1 defaults clear that text but leave the inputs as they
     * were.
     */
    fun updateFormat(pageFormat: DocumentType, width: Int = -1, height: Int = -1) {
        selectedFormat = pageFormat
        for ((format, item) in items) {
            if (format == pageFormat) {
                item.icon.setColorFilter(
                    DimensionUtils.resolveColor(
                        this.context,
                        ColorRes.cv_pageFormat_item_selected_color
                    )
                )
                item.title.setTextColor(
                    DimensionUtils.resolveColor(
                        this.context,
                        ColorRes.cv_pageFormat_item_selected_color
                    )
                )
            } else {
                item.icon.setColorFilter(
                    DimensionUtils.resolveColor(
                        this.context,
                        ColorRes.cv_pageFormat_item_unselected_color
                    )
                )
                item.title.setTextColor(
                    DimensionUtils.resolveColor(
                        this.context,
                        ColorRes.cv_pageFormat_item_unselected_color
                    )
                )
            }
        }



        if (width >= 0 && height >= 0) {
            binding.widthInput.setText(width.toString())
            binding.heightInput.setText(height.toString())
            binding.customItem.sizeText.text = "($width mm x $height mm)"
        } else {
            binding.customItem.sizeText.text = ""
        }

    }

    /**
     * Empty or non-numeric text, or a value outside Int range, makes toInt throw and yields 0.
     */
    private fun getCustomFormatHeight(): Int {
        return try {
            binding.heightInput.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Same parsing rule as the height: any failure gives 0.
     */
    private fun getCustomFormatWidth(): Int {
        return try {
            binding.widthInput.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Applies collapseItems to the given view; the init block passes this view once its first
     * layout is known.
     */
    private fun collapseOnLayout(pageFormatView: PageFormatView) {
        pageFormatView.collapseItems()
    }

    /**
     * Replaces any earlier listener; passing null stops hide from reporting selections.
     */
    fun setPageFormatViewListener(listener: PageFormatListener?) {
        this.pageFormatListener = listener
    }


}
