/*
 * Hosts the annotation editor screen: it inflates a layout holding the annotations image view, a
 * toolbar of tool buttons, pen and blur settings popups, a stamps list popup and a text editing
 * bar, and passes user actions to one external listener. The host pushes state in through setters
 * such as setAnnotationsData, the tool setters and the bitmap setters, and receives edits back
 * through the listener callbacks. Touches go first to the image view, and only unconsumed ones
 * reach an ImageEditor draw controller, which is sized and bound to the image view after layout. A
 * non-null text tool puts the view into text mode, which swallows touches, swaps toolbar buttons
 * and turns back into a request to leave text mode.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.doOnLayout

import databinding.AnnotationsEditorBinding
import imageeditor.ImageEditor
import model.AnnotationItem
import model.AnnotationsData
import model.TextAlignment
import model.TextFont
import model.TextStyle
import resources.ColorRes
import resources.StringRes
import si.evlarix.myscansv2.ui.annotations.AnnotationTools.AnnotationTool
import si.evlarix.myscansv2.ui.annotations.AnnotationTools.TextEditingTool
import si.evlarix.myscansv2.ui.annotations.stamps.StampsManager
import stampdata.StampData
import stampdata.StampsData
import utils.ColorUtils
import utils.DimensionUtils

/**
 * Built only from XML or with an AttributeSet, since the sole constructor takes both a context and
 * attrs.
 */
class AnnotationsEditorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Assigned at the top of init, before anything else reads it, because every other member goes
     * through the binding.
     */
    private lateinit var binding: AnnotationsEditorBinding
    fun setAnnotationsEditorViewListener(l: AnnotationsEditorViewListener?) {
        listenerInternal = l
    }

    /**
     * Nullable on purpose; every callback uses a safe call, so events are dropped silently while
     * no listener is set.
     */
    private var listenerInternal: AnnotationsEditorViewListener? = null
    /**
     * Created in init with interactive mode on, and receives touches only when the image view does
     * not handle them.
     */
    private var drawController: ImageEditor
    private var drawTool: AnnotationTool? = null
    private var textTool: TextEditingTool? = null
    val annotationsImageView: AnnotationsImageView
        get() = binding.annotationsImageView
    /**
     * Gesture lock: while true, every event goes straight to drawController and the image view is
     * skipped, so a stroke or move is not taken over halfway through.
     */
    private var dragging = false
    /**
     * Runs only when the bounds changed, resizing and rebinding the draw controller to the image
     * view's new width and height so its coordinates match what is drawn.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            drawController.setViewSize(binding.annotationsImageView.width, binding.annotationsImageView.height)
            drawController.bindView(binding.annotationsImageView)
        }
    }

    /**
     * Any touch closes open popups first. The method always returns true, so this view keeps
     * receiving the rest of each gesture even when nothing acted on the DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        hideAllPopups()
        // In text mode the event is consumed without reaching either the image view or the draw
        // controller, so annotations cannot be drawn or moved while text is edited.
        if (textTool != null) {
            return true
        }
        // A single-pointer DOWN releases the lock before dispatch, so a new gesture never inherits
        // a lock from a gesture that ended without an UP.
        if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
            dragging = false
        }
        // Once the editor starts drawing or moving, it gets every event until the gesture ends
        if (dragging) {
            drawController.onTouch(event)
        } else {
            // getLocationOnScreen fills index 0 with x and index 1 with y, so this array carries
            // both coordinates despite its name; it lets the image view relate the event to this
            // view's screen position.
            val y = IntArray(2)
            getLocationOnScreen(y)
            // The draw controller sees the event only when the image view reports it did not
            // handle it, and the lock engages only once the controller reports drawing or moving,
            // not on every unhandled DOWN.
            if (!binding.annotationsImageView.handleTouchEvent(event, y)) {
                drawController.onTouch(event)
                if (drawController.isDrawing() || drawController.isMoving()) {
                    dragging = true
                }
            }
        }
        // The gesture lock is released on a single-pointer UP.
        if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_UP) {
            dragging = false
        }
        return true
    }

    /**
     * Always reports the back press as consumed. In text mode it only asks the listener to clear
     * the text tool; textTool is not changed here, so text mode ends only when
     * setTextEditingTool(null) is called.
     */
    fun handleBack(): Boolean {
        hideAllPopups()
        if (textTool == null) {
            listenerInternal?.onBack()
        } else {
            listenerInternal?.onTextToolSelected(null)
        }
        return true
    }

    /**
     * The button colors are refreshed because the highlighted button depends on drawTool.
     */
    fun setAnnotationDrawTool(tool: AnnotationTool?) {
        drawTool = tool
        binding.annotationsImageView.setAnnotationTool(drawTool)
        updateToolColors()
    }

    /**
     * The text editing bar is refreshed only when the current item is a text item; otherwise it
     * keeps whatever data it last received.
     */
    fun setAnnotationsData(annsData: AnnotationsData) {
        binding.annotationsImageView.setAnnotationsData(annsData)
        updateIconTints(annsData.isDoneActive, annsData.isCloseActive)
        val curItem = annsData.currentItem()
        if (curItem?.isText == true) {
            binding.textItemEditingBar.setData(curItem)
        }
    }

    fun setStampsListData(stampsListData: StampsData) {
        binding.stampsListPopup.setStampsData(stampsListData)
    }

    /**
     * The toolbar stays visible in both modes; only the editing bar and the done and close buttons
     * swap, so done and close cannot be pressed while a text tool is active.
     */
    fun setTextEditingTool(tool: TextEditingTool?) {
        textTool = tool
        binding.annotationsImageView.setTextEditingTool(textTool)
        binding.textItemEditingBar.setSelectedTool(textTool)
        if (textTool == null) {
            binding.toolbar.visibility = VISIBLE
            binding.textItemEditingBar.visibility = INVISIBLE
            binding.doneButton.visibility = VISIBLE
            binding.closeButton.visibility = VISIBLE
        } else {
            binding.toolbar.visibility = VISIBLE
            binding.textItemEditingBar.visibility = VISIBLE
            binding.doneButton.visibility = INVISIBLE
            binding.closeButton.visibility = INVISIBLE
        }
    }

    /**
     * Each popup is checked before hiding, so calling this with nothing open changes nothing; the
     * stamps list is checked through isHidden rather than isShowing.
     */
    fun hideAllPopups() {
        if (binding.penSettingsPopup.isShowing()) {
            binding.penSettingsPopup.hide()
        }
        if (binding.blurSettingsPopup.isShowing()) {
            binding.blurSettingsPopup.hide()
        }
        if (!binding.stampsListPopup.isHidden) {
            binding.stampsListPopup.hide()
        }
    }

    /**
     * All four buttons are reset to the normal color first, then at most one is highlighted. Sign
     * and text never get a highlight, and a null tool leaves all four normal.
     */
    private fun updateToolColors() {
        val tool = drawTool
        val normal = DimensionUtils.getColor(context, ColorRes.an_toolbar_normal_color)
        val selection = DimensionUtils.getColor(context, ColorRes.an_toolbar_selection_color)
        binding.blurButton.setColors(normal, normal)
        binding.penButton.setColors(normal, normal)
        binding.signButton.setColors(normal, normal)
        binding.textButton.setColors(normal, normal)
        if (tool != null) {
            if (tool == AnnotationTool.BLUR) {
                binding.blurButton.setColors(selection, selection)
            } else if (tool == AnnotationTool.PEN) {
                // The pen button's second color follows the current pen color, passed through
                // ColorUtils.withAlpha with 255, so a translucent pen color is not shown faded on
                // the button.
                binding.penButton.setColors(selection, ColorUtils.withAlpha(binding.annotationsImageView.penColor, 255))
            }
        }
    }

    /**
     * The two flags are independent, so done and close can each be active or inactive on its own.
     */
    fun updateIconTints(isDoneActive: Boolean, isCloseActive: Boolean) {
        if (isDoneActive) {
            binding.doneButton.setColorFilter(DimensionUtils.getColor(context, ColorRes.an_actonBar_icon_active_color))
        } else {
            binding.doneButton.setColorFilter(DimensionUtils.getColor(context, ColorRes.an_actonBar_icon_inactive_color))
        }
        if (isCloseActive) {
            binding.closeButton.setColorFilter(DimensionUtils.getColor(context, ColorRes.an_actonBar_icon_active_color))
        } else {
            binding.closeButton.setColorFilter(DimensionUtils.getColor(context, ColorRes.an_actonBar_icon_inactive_color))
        }
    }

    /**
     * Clears the image view's annotations, while resetAnnotations below only resets its transform.
     */
    fun clearAnnotations() {
        binding.annotationsImageView.reset()
    }

    fun resetAnnotations() {
        binding.annotationsImageView.resetTransform()
    }

    /**
     * Keeps the popup controls and the image view in step: modeIndex goes only to the popup, while
     * size goes to both.
     */
    fun applyBlurSettings(modeIndex: Int, size: Float) {
        binding.blurSettingsPopup.setBlurSettings(modeIndex, size)
        binding.annotationsImageView.setBlurToolData(size)
    }

    /**
     * Same pattern as applyBlurSettings, but here both the color index and the size also reach the
     * image view.
     */
    fun applyPenSettings(colorIndex: Int, size: Float) {
        binding.penSettingsPopup.setPenSettings(colorIndex, size)
        binding.annotationsImageView.applyPenSettings(colorIndex, size)
    }

    fun setBlurredImageBitmap(blurBitmap: Bitmap?) {
        binding.annotationsImageView.setBlurredBitmap(blurBitmap)
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        binding.annotationsImageView.setBitmap(bitmap)
    }

    /**
     * Callbacks through which the host learns of user actions and annotation edits.
     */
    interface AnnotationsEditorViewListener {
        fun onCancel()
        fun onBack()
        fun onDrawToolSelected(tool: AnnotationTool?)
        fun onTextStyleChanged(text: String?, halfSize: Float, color: Int, textFont: TextFont?, textAlignment: TextAlignment?, textStyle: TextStyle?)
        fun onBlurChanged(modeIndex: Int, size: Float)
        fun onAnnotationAdded(item: AnnotationItem)
        fun onPenChanged(strokeSize: Int, size: Float)
        fun onTextToolSelected(tool: TextEditingTool?)
        fun onAnnotationSelected(item: AnnotationItem?)
        fun onTextRequested()
        fun onAnnotationChanged(old: AnnotationItem?, item: AnnotationItem)
        fun onStampSelected(stamp: StampData)
        fun onStampsRequested()
        fun onEditRequested()
        fun onAnnotationRemoved(item: AnnotationItem?)
    }

    companion object {
        private val TAG = AnnotationsEditorView::class.java.simpleName
    }

    init {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        binding = AnnotationsEditorBinding.inflate(LayoutInflater.from(context), this, true)
        // Overrides any layout params from XML with MATCH_PARENT in both directions.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        drawController = ImageEditor(context)
        drawController.setInteractive(true)
        drawController.setListener(object : DrawControllerListener() {
        })
        binding.backButton.setOnClickListener { handleBack() }
        val blurToolItemIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_blur_icon)
        val blurToolItemMaskIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_blur_mask_icon)
        val blurToolItemShadowIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_blur_shadow_icon)
        val blurToolItemText = context.getString(StringRes.Blur)
        binding.blurButton.setContent(blurToolItemIcon, blurToolItemMaskIcon, blurToolItemShadowIcon, blurToolItemText)
        val penToolItemIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_pen_icon)
        val penToolItemMaskIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_pen_mask_icon)
        val penToolItemShadowIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_pen_shadow_icon)
        val penToolItemText = context.getString(StringRes.Pencil)
        binding.penButton.setContent(penToolItemIcon, penToolItemMaskIcon, penToolItemShadowIcon, penToolItemText)
        val signToolItemIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_sign_icon)
        val signToolItemMaskIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_sign_mask_icon)
        val signToolItemShadowIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_sign_shadow_icon)
        val signToolItemText = context.getString(StringRes.Sign)
        binding.signButton.setContent(signToolItemIcon, signToolItemMaskIcon, signToolItemShadowIcon, signToolItemText)
        val textToolItemIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_text_icon)
        val textToolItemMaskIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_text_mask_icon)
        val textToolItemShadowIcon = DimensionUtils.getDrawableId(context, ColorRes.an_toolbar_text_shadow_icon)
        val textToolItemText = context.getString(StringRes.Text)
        binding.textButton.setContent(textToolItemIcon, textToolItemMaskIcon, textToolItemShadowIcon, textToolItemText)
        // A second tap on the blur button closes its popup. Otherwise other popups close, and the
        // popup is anchored at the button's horizontal center and top edge: a button at screen x
        // 100 and width 80 gives x 140.
        binding.blurButton.setOnClickListener {
            if (binding.blurSettingsPopup.isShowing()) {
                binding.blurSettingsPopup.hide()
            } else {
                hideAllPopups()
                val y = IntArray(2)
                binding.blurButton.getLocationOnScreen(y)
                y[0] += binding.blurButton.width / 2
                binding.blurSettingsPopup.showAt(y[0], y[1])
                binding.blurSettingsPopup.show()
                // The blur tool is reported only when the popup opens, not when a tap closes it.
                listenerInternal?.onDrawToolSelected(AnnotationTool.BLUR)
            }
        }
        binding.penButton.setOnClickListener {
            if (binding.penSettingsPopup.isShowing()) {
                binding.penSettingsPopup.hide()
            } else {
                hideAllPopups()
                val y = IntArray(2)
                binding.penButton.getLocationOnScreen(y)
                y[0] += binding.penButton.width / 2
                binding.penSettingsPopup.showAt(y[0], y[1])
                binding.penSettingsPopup.show()
                listenerInternal?.onDrawToolSelected(AnnotationTool.PEN)
            }
        }
        // The stamps list is toggled rather than hidden through hideAllPopups, so a second tap
        // closes it.
        binding.signButton.setOnClickListener(OnClickListener {
            if (binding.penSettingsPopup.isShowing()) {
                binding.penSettingsPopup.hide()
            }
            if (binding.blurSettingsPopup.isShowing()) {
                binding.blurSettingsPopup.hide()
            }
            binding.stampsListPopup.toggleVisibility()
            // When the list is now showing, its bottom is placed at the toolbar's top screen y so
            // it sits above the toolbar; when the toggle hid it, StampsManager.open is called
            // instead.
            if (binding.stampsListPopup.isShowing) {
                val y = IntArray(2)
                binding.toolbar.getLocationOnScreen(y)
                binding.stampsListPopup.setBottomPositionTo(y[1])
                binding.stampsListPopup.show()
            } else {
                StampsManager.open(context)
            }
            // Sent after every tap, whichever way the toggle went, so the host clears the draw
            // tool while stamps are in use.
            listenerInternal?.onDrawToolSelected(null)
        })
        // Text mode is not entered here; the host is asked for text and is expected to call
        // setTextEditingTool.
        binding.textButton.setOnClickListener {
            hideAllPopups()
            listenerInternal?.onTextRequested()
        }
        binding.doneButton.setOnClickListener {
            hideAllPopups()
            listenerInternal?.onEditRequested()
        }
        binding.closeButton.setOnClickListener {
            hideAllPopups()
            listenerInternal?.onCancel()
        }
        // Popup changes are applied to the image view first and then reported, so the preview
        // updates even with no listener set.
        binding.penSettingsPopup.setPenSettingsPopupViewListener(
                object : PenSettingsPopupViewListener {
                    override fun onPenChanged(colorIndex: Int, size: Float) {
                        binding.annotationsImageView.applyPenSettings(colorIndex, size)
                        listenerInternal?.onPenChanged(colorIndex, size)
                    }
                })
        binding.blurSettingsPopup.setBlurSettingsPopupViewListener(
                object : BlurSettingsPopupViewListener {
                    override fun onBlurChanged(modeIndex: Int, size: Float) {
                        binding.annotationsImageView.setBlurToolData(size)
                        listenerInternal?.onBlurChanged(modeIndex, size)
                    }
                })
        // Image view events are forwarded unchanged; the non-null items from the image view fit
        // the nullable parameters on the outer listener.
        binding.annotationsImageView.setAnnotationsImageViewListener(object : AnnotationsImageViewListener {
            override fun onAnnotationSelected(item: AnnotationItem) {
                listenerInternal?.onAnnotationSelected(item)
            }

            override fun onAnnotationChanged(old: AnnotationItem, item: AnnotationItem) {
                listenerInternal?.onAnnotationChanged(old, item)
            }

            override fun onAnnotationAdded(item: AnnotationItem) {
                listenerInternal?.onAnnotationAdded(item)
            }

            override fun onAnnotationRemoved(item: AnnotationItem) {
                listenerInternal?.onAnnotationRemoved(item)
            }

        })
        binding.stampsListPopup.setAnnotationsStampsListViewPopupListener(object : AnnotationsStampsListViewPopupListener {
            override fun onStampSelected(stamp: StampData) {
                listenerInternal?.onStampSelected(stamp)
            }

            override fun onEditStamps() {
                listenerInternal?.onStampsRequested()
            }

        })
        // Text setting changes are forwarded with fontSize placed in the listener's halfSize
        // parameter.
        binding.textItemEditingBar.setTextItemEditingBarListener(object : TextItemEditingBarListener {
            override fun onTextSettingsChanged(text: String, fontSize: Float, textColor: Int, textFont: TextFont, textAlignment: TextAlignment, textStyle: TextStyle) {
                listenerInternal?.onTextStyleChanged(text, fontSize, textColor, textFont, textAlignment, textStyle)
            }

            override fun onTextItemRemoved(data: AnnotationItem) {
            }

        })
        // Sets the starting state: no tool highlighted and text mode off, with the done and close
        // buttons visible.
        updateToolColors()
        setTextEditingTool(null)
        // doOnLayout runs once, right away if the image view is already laid out, so the draw
        // controller has real dimensions even if onLayout never reports a change.
        binding.annotationsImageView.doOnLayout {
            drawController.setViewSize(binding.annotationsImageView.width, binding.annotationsImageView.height)
            drawController.bindView(binding.annotationsImageView)
        }
    }
}
