/*
 * Shows a bottom editing bar for one text annotation. It keeps its own copies of the text, size,
 * slider progress, colour, alignment, font family and style, and reports them all together to a
 * registered listener. setData loads these copies from an AnnotationItem, refreshViews redraws
 * every control from them, and each option click changes one copy, redraws and notifies. Three
 * panels (text size, font, style) slide sideways by the bar's width, and the align panel fades in
 * over them. Moving from no tool to a tool, or back, shows or hides the keyboard for the text
 * field.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import ce.AlignItemBinding
import ce.FontItemBinding
import ce.TextItemEditingBarBinding
import ee.ColorUtils
import ee.DimensionUtils
import ee.KeyboardUtils
import ke.ColorPickerDialog
import si.evlarix.myscansv2.ui.annotations.AnnotationPalette.TextEditingTool
import wd.ColorRes
import wd.DrawableResources
import zd.AnnotationItem
import zd.FontFamily
import zd.FontStyle
import zd.TextAlign

class TextItemEditingBar(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Callbacks to the bar's owner. onItemChanged always carries the whole current state, not just
     * the field that changed, so the receiver can apply it in one step. onToolSelected gets the
     * tool stored by setSelectedTool.
     */
    interface TextItemEditingBarListener {
        fun onItemChanged(
            text: String,
            textSize: Float,
            textColor: Int,
            textAlign: TextAlign,
            fontFamily: FontFamily,
            fontStyle: FontStyle
        )
        fun onToolSelected(tool: TextEditingTool?)
        fun onEditingClosed()
    }

    private lateinit var binding: TextItemEditingBarBinding
    /**
     * Null means no tool is active. setSelectedTool uses a change from null to a tool, or from a
     * tool to null, to move keyboard focus. A change between two tools moves no focus.
     */
    private var selectedTool: TextEditingTool? = null

    /**
     * These defaults apply until setData supplies values. setData keeps the current value for each
     * field the item leaves null.
     */
    private var text: String = ""
    private var textSize = 10f
    /**
     * Kept apart from textSize. Only seekProgress is pushed to the slider in refreshViews, and
     * only textSize is sent to the listener.
     */
    private var seekProgress: Float = 10f
    private var textColor: Int = Color.BLACK
    private var textAlign: TextAlign = TextAlign.LEFT
    private var fontFamily: FontFamily = FontFamily.ROBOTO
    private var fontStyle: FontStyle = FontStyle.REGULAR

    private var listener: TextItemEditingBarListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated straight into this FrameLayout with attachToRoot set, so the bar is the parent
        // of the layout's views.
        binding = TextItemEditingBarBinding.inflate(inflater, this, true)

        // Full width and wrapped height. The panel positions below are computed from this view's
        // width.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams = lp


        // Rotates the back button's root by half a turn, which flips its content both vertically
        // and horizontally.
        binding.buttonBackFromFont.root.rotation = 180f


        // The font tool button selects TextEditingTool.FONT but opens the text size panel first.
        // The font and style panels are reached from that panel.
        binding.buttonToolFont.setOnClickListener { onSizeToolClick(it) }
        binding.buttonToolColor.setOnClickListener { onColorPickClick(it) }
        // The helper objects below are each built with this bar. Text edits, the back key in the
        // editor and slider moves reach the bar through them.
        binding.textItemEditorField.addTextChangedListener(ItemTextWatcher(this))
        binding.textItemEditorField.setBackImeEventEditTextListener(ImeBackListener(this))
        binding.buttonToolAlign.setOnClickListener { onAlignButtonClick(it) }
        binding.alignItemLeft.root.setOnClickListener { onAlignLeftClick(it) }
        binding.alignItemCenter.root.setOnClickListener { onAlignCenterClick(it) }
        binding.alignItemRight.root.setOnClickListener { onAlignRightClick(it) }
        binding.fontItemRoboto.root.setOnClickListener { onRobotoClick(it) }
        binding.fontItemTimes.root.setOnClickListener { onTimesClick(it) }
        binding.fontItemTypewriter.root.setOnClickListener { onTypewriterClick(it) }
        binding.styleItemRegular.root.setOnClickListener { onRegularClick(it) }
        binding.styleItemBold.root.setOnClickListener { onBoldClick(it) }
        binding.styleItemItalic.root.setOnClickListener { onItalicClick(it) }
        binding.styleItemBoldItalic.root.setOnClickListener { onBoldItalicClick(it) }
        binding.textSizeSeekBar.setTextSizeSeekBarListener(TextSizeListener(this))
        binding.buttonSelectFont.root.setOnClickListener { onFontButtonClick(it) }
        binding.buttonSelectStyle.root.setOnClickListener { onStyleButtonClick(it) }
        // Both back buttons return to the text size panel, which sits between the font and style
        // panels.
        binding.buttonBackFromFont.root.setOnClickListener { onTextSizeButtonClick(it) }
        binding.buttonBackFromStyle.root.setOnClickListener { onSizeItemClick(it) }
        // An empty handler that still claims taps on the bar's background.
        setOnClickListener { onRootClick(it) }

        // Fills the controls from the defaults before any setData call.
        refreshViews()

        // The sub-layouts are positioned by the bar's width, so wait for a layout pass
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            // The listener removes itself on its first layout. Later size changes then do not snap
            // the panels back to the text size view.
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
                    // Runs without animation because the bar has only just got its width.
                    setToTextSizeLayout(false)
                }
            })
        } else {
            // Already laid out, so width is valid right away.
            setToTextSizeLayout(false)
        }
    }

    /**
     * Every option handler follows the same order. It sets the field, then redraws so the
     * selection backgrounds and previews match, then notifies with the full state.
     */
    private fun onRegularClick(view: View) {
        fontStyle = FontStyle.REGULAR
        refreshViews()
        notifyListener()
    }

    private fun onBoldClick(view: View) {
        fontStyle = FontStyle.BOLD
        refreshViews()
        notifyListener()
    }

    private fun onItalicClick(view: View) {
        fontStyle = FontStyle.ITALIC
        refreshViews()
        notifyListener()
    }

    private fun onBoldItalicClick(view: View) {
        fontStyle = FontStyle.BOLD_ITALIC
        refreshViews()
        notifyListener()
    }

    private fun onRobotoClick(view: View) {
        fontFamily = FontFamily.ROBOTO
        refreshViews()
        notifyListener()
    }

    private fun onTimesClick(view: View) {
        fontFamily = FontFamily.TIMES
        refreshViews()
        notifyListener()
    }

    private fun onTypewriterClick(view: View) {
        fontFamily = FontFamily.TYPEWRITER
        refreshViews()
        notifyListener()
    }

    /**
     * Alignment is only stored, shown in the align items and passed to the listener. The editor
     * field itself is not realigned here.
     */
    private fun onAlignLeftClick(view: View) {
        textAlign = TextAlign.LEFT
        refreshViews()
        notifyListener()
    }

    private fun onAlignCenterClick(view: View) {
        textAlign = TextAlign.CENTER
        refreshViews()
        notifyListener()
    }

    private fun onAlignRightClick(view: View) {
        textAlign = TextAlign.RIGHT
        refreshViews()
        notifyListener()
    }

    /**
     * The align panel overlays the other three rather than sliding. Their x positions are left as
     * they were, so going back to a sliding panel starts from the last strip position.
     */
    private fun setToAlignLayout(animate: Boolean) {
        binding.layoutAlign.visibility = VISIBLE
        if (animate) {
            binding.layoutAlign.animate().alpha(1f)
            binding.layoutTextSize.animate().alpha(0f).start()
            binding.layoutFont.animate().alpha(0f).start()
            // All three fades use the default duration, so the end action on the style fade alone
            // hides all three once they are transparent.
            binding.layoutStyle.animate().alpha(0f).withEndAction {
                binding.layoutTextSize.visibility = INVISIBLE
                binding.layoutFont.visibility = INVISIBLE
                binding.layoutStyle.visibility = INVISIBLE
            }.start()
        } else {
            binding.layoutAlign.alpha = 1f
            binding.layoutTextSize.alpha = 0f
            binding.layoutFont.alpha = 0f
            binding.layoutStyle.alpha = 0f
        }
    }

    /**
     * Each sliding mode puts the shown panel at x = 0 and the others a full width to either side.
     * With width 1080 this mode gives font 0, text size 1080 and style 1080.
     */
    private fun setToFontLayout(animate: Boolean) {
        binding.layoutTextSize.visibility = VISIBLE
        binding.layoutFont.visibility = VISIBLE
        binding.layoutStyle.visibility = VISIBLE

        if (animate) {
            // All three are faded back to alpha 1 because the align panel may have left them at 0.
            binding.layoutTextSize.animate().x(width.toFloat()).alpha(1f).start()
            binding.layoutFont.animate().x(0f).alpha(1f).start()
            binding.layoutStyle.animate().x(width.toFloat()).alpha(1f).start()
            binding.layoutAlign.animate().alpha(0f).withEndAction { binding.layoutAlign.visibility = INVISIBLE }.start()
        } else {
            binding.layoutTextSize.alpha = 1f
            binding.layoutFont.alpha = 1f
            binding.layoutStyle.alpha = 1f

            binding.layoutTextSize.x = width.toFloat()
            binding.layoutFont.x = 0f
            binding.layoutStyle.x = width.toFloat()
            binding.layoutAlign.alpha = 0f
            binding.layoutAlign.visibility = INVISIBLE
        }
    }

    /**
     * With width 1080 this mode gives style 0, and text size and font both at -1080, so both slide
     * off to the left.
     */
    private fun setToStyleLayout(animate: Boolean) {
        binding.layoutTextSize.visibility = VISIBLE
        binding.layoutFont.visibility = VISIBLE
        binding.layoutStyle.visibility = VISIBLE

        if (animate) {
            binding.layoutTextSize.animate().x(-width.toFloat()).alpha(1f).start()
            binding.layoutFont.animate().x(-width.toFloat()).alpha(1f).start()
            binding.layoutStyle.animate().x(0f).alpha(1f).start()
            binding.layoutAlign.animate().alpha(0f).withEndAction { binding.layoutAlign.visibility = INVISIBLE }.start()
        } else {
            binding.layoutTextSize.alpha = 1f
            binding.layoutFont.alpha = 1f
            binding.layoutStyle.alpha = 1f

            binding.layoutTextSize.x = -width.toFloat()
            binding.layoutFont.x = -width.toFloat()
            binding.layoutStyle.x = 0f
            binding.layoutAlign.alpha = 0f
            binding.layoutAlign.visibility = INVISIBLE
        }
    }

    /**
     * The resting layout has font, text size and style from left to right. With width 1080 they
     * sit at -1080, 0 and 1080.
     */
    private fun setToTextSizeLayout(animate: Boolean) {
        binding.layoutTextSize.visibility = VISIBLE
        binding.layoutFont.visibility = VISIBLE
        binding.layoutStyle.visibility = VISIBLE

        if (animate) {
            binding.layoutTextSize.animate().x(0f).alpha(1f).start()
            binding.layoutFont.animate().x(-width.toFloat()).alpha(1f).start()
            binding.layoutStyle.animate().x(width.toFloat()).alpha(1f).start()
            binding.layoutAlign.animate().alpha(0f).withEndAction { binding.layoutAlign.visibility = INVISIBLE }.start()
        } else {
            binding.layoutTextSize.alpha = 1f
            binding.layoutFont.alpha = 1f
            binding.layoutStyle.alpha = 1f

            binding.layoutTextSize.x = 0f
            binding.layoutFont.x = -width.toFloat()
            binding.layoutStyle.x = width.toFloat()
            binding.layoutAlign.alpha = 0f
            binding.layoutAlign.visibility = INVISIBLE
        }
    }

    /**
     * setSelectedTool runs first, so the listener gets the tool that is now stored. If no tool was
     * active before, this also focuses the field and asks for the keyboard.
     */
    private fun onSizeToolClick(view: View) {
        setSelectedTool(TextEditingTool.FONT)
        setToTextSizeLayout(true)
        listener?.onToolSelected(selectedTool)
    }

    /**
     * Same order as the font tool, but the align panel fades in instead of the panels sliding.
     */
    private fun onAlignButtonClick(view: View) {
        setSelectedTool(TextEditingTool.ALIGN)
        setToAlignLayout(true)
        listener?.onToolSelected(selectedTool)
    }

    /**
     * The dialog gets a fresh ArrayList of the palette colours and the current textColor. The
     * picked colour comes back only through the ColorPickListener built with this bar.
     */
    private fun onColorPickClick(view: View?) {
        val context = context
        val dialog = ColorPickerDialog.show(
            context,
            ArrayList(AnnotationPalette.colors.list()),
            textColor
        )
        dialog.setListener(ColorPickListener(this))
    }

    private fun onRootClick(view: View) {
        // consume click
    }

    /**
     * Reached from buttonBackFromFont.
     */
    private fun onTextSizeButtonClick(view: View) {
        setToTextSizeLayout(true)
    }

    private fun onFontButtonClick(view: View) {
        setToFontLayout(true)
    }

    private fun onStyleButtonClick(view: View) {
        setToStyleLayout(true)
    }

    /**
     * Reached from buttonBackFromStyle, so both back buttons lead to the same panel.
     */
    private fun onSizeItemClick(view: View) {
        setToTextSizeLayout(true)
    }

    /**
     * Only non-null item fields replace the current copies. A partial item therefore updates just
     * those fields. The listener is not notified, so loading an item does not echo back to the
     * owner. The selected tool and the visible panel are left unchanged.
     */
    fun setData(itemData: AnnotationItem) {
        text = itemData.text ?: text
        textSize = itemData.textSize ?: textSize
        seekProgress = itemData.seekProgress ?: seekProgress
        textColor = itemData.textColor ?: textColor
        textAlign = itemData.textAlign ?: textAlign
        fontFamily = itemData.fontFamily ?: fontFamily
        fontStyle = itemData.fontStyle ?: fontStyle
        refreshViews()
    }

    /**
     * Focus changes only on a change between null and non-null. For example FONT to ALIGN only
     * updates the field and redraws the tab colours.
     */
    fun setSelectedTool(selectedTool: TextEditingTool?) {
        if (this.selectedTool == null && selectedTool != null) {
            // gaining focus
            binding.textItemEditorField.requestFocus()
            // Posted on the editor field to run 100 ms after focus is requested, rather than
            // called straight away.
            binding.textItemEditorField.postDelayed({ KeyboardUtils.showKeyboard(binding.textItemEditorField) }, 100)
        }
        if (this.selectedTool != null && selectedTool == null) {
            // losing focus
            KeyboardUtils.hideKeyboard(this)
        }
        this.selectedTool = selectedTool
        refreshViews()
    }

    /**
     * Every tool tab is first set to the normal colour and then only the selected one is
     * recoloured. This clears whatever tab was highlighted before. The colour tool icon is always
     * tinted with textColor at alpha 255.
     */
    private fun refreshViews() {
        ColorUtils.checkColor(textColor)
        val colorItem1 = ColorUtils.withAlpha(textColor, 255)
        val textItemBottomNormalColor = DimensionUtils.getColorCompat(context, ColorRes.an_text_item_bottom_normal_color)
        binding.toolFontIcon.setTextColor(textItemBottomNormalColor)
        binding.toolFontTitle.setTextColor(textItemBottomNormalColor)
        binding.toolColorIcon.setColorFilter(colorItem1)
        binding.toolColorTitle.setTextColor(textItemBottomNormalColor)
        binding.toolAlignIcon.setColorFilter(textItemBottomNormalColor)
        binding.toolAlignTitle.setTextColor(textItemBottomNormalColor)

        // Uses identity comparison on the enum, which gives the same result as equality for enum
        // constants.
        if (selectedTool === TextEditingTool.FONT) {
            val textItemBottomSelectionColor = DimensionUtils.getColorCompat(context, ColorRes.an_text_item_bottom_selection_color)
            binding.toolFontIcon.setTextColor(textItemBottomSelectionColor)
            binding.toolFontTitle.setTextColor(textItemBottomSelectionColor)
        } else if (selectedTool === TextEditingTool.ALIGN) {
            val textItemBottomSelectionColor = DimensionUtils.getColorCompat(context, ColorRes.an_text_item_bottom_selection_color)
            binding.toolAlignIcon.setColorFilter(textItemBottomSelectionColor)
            binding.toolAlignTitle.setTextColor(textItemBottomSelectionColor)
        }

        // Each option gets the selected background only when it matches the current value. The
        // other options get the plain background.
        styleAlignItem(
            binding.alignItemLeft,
            DrawableResources.ic_align_left,
            if (textAlign === TextAlign.LEFT) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg
        )
        styleAlignItem(
            binding.alignItemCenter,
            DrawableResources.ic_align_center,
            if (textAlign === TextAlign.CENTER) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg
        )
        styleAlignItem(
            binding.alignItemRight,
            DrawableResources.ic_align_right,
            if (textAlign === TextAlign.RIGHT) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg
        )
        // Family previews are drawn in the current style, so with BOLD chosen all three "Aa"
        // samples appear bold in their own family.
        styleFontItem(
            binding.fontItemRoboto,
            "Aa",
            FontFamily.ROBOTO.label,
            if (fontFamily === FontFamily.ROBOTO) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(FontFamily.ROBOTO, fontStyle)
        )
        styleFontItem(
            binding.fontItemTimes,
            "Aa",
            FontFamily.TIMES.label,
            if (fontFamily === FontFamily.TIMES) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(FontFamily.TIMES, fontStyle)
        )
        styleFontItem(
            binding.fontItemTypewriter,
            "Aa",
            FontFamily.TYPEWRITER.label,
            if (fontFamily === FontFamily.TYPEWRITER) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(FontFamily.TYPEWRITER, fontStyle)
        )
        // Style previews are drawn in the current family. Each one shows how that style would look
        // for the chosen font.
        styleFontItem(
            binding.styleItemRegular,
            "A",
            FontStyle.REGULAR.label,
            if (fontStyle === FontStyle.REGULAR) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(fontFamily, FontStyle.REGULAR)
        )
        styleFontItem(
            binding.styleItemBold,
            "A",
            FontStyle.BOLD.label,
            if (fontStyle === FontStyle.BOLD) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(fontFamily, FontStyle.BOLD)
        )
        styleFontItem(
            binding.styleItemItalic,
            "A",
            FontStyle.ITALIC.label,
            if (fontStyle === FontStyle.ITALIC) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(fontFamily, FontStyle.ITALIC)
        )
        styleFontItem(
            binding.styleItemBoldItalic,
            "A",
            FontStyle.BOLD_ITALIC.label,
            if (fontStyle === FontStyle.BOLD_ITALIC) DrawableResources.annotations_text_editing_item_sel_bg else DrawableResources.annotations_text_editing_item_bg,
            AnnotationItem.typefaceFor(fontFamily, FontStyle.BOLD_ITALIC)
        )
        // The two summary buttons always have the selected background. They show the current
        // family and style labels in the combined typeface.
        styleFontItem(
            binding.buttonSelectFont, "Aa", fontFamily.label,
            DrawableResources.annotations_text_editing_item_sel_bg,
            AnnotationItem.typefaceFor(fontFamily, fontStyle)
        )
        styleFontItem(
            binding.buttonSelectStyle,
            "A",
            fontStyle.label,
            DrawableResources.annotations_text_editing_item_sel_bg,
            AnnotationItem.typefaceFor(fontFamily, fontStyle)
        )


        // setText fires the field's text watchers and resets the cursor. Skipping it when the text
        // already matches avoids both effects while the user is typing.
        if (binding.textItemEditorField.text.toString() != text) {
            binding.textItemEditorField.setText(text)
        }
        // The slider is set from seekProgress on every redraw, including redraws caused by
        // unrelated clicks.
        binding.textSizeSeekBar.setAbsoluteProgress(seekProgress)
    }

    private fun styleAlignItem(
        item: AlignItemBinding,
        @DrawableRes icon: Int,
        @DrawableRes background: Int
    ) {
        // The background is set on the icon view itself, not on the item's root.
        item.alignIcon.setImageResource(icon)
        item.alignIcon.setBackgroundResource(background)
    }

    /**
     * The same typeface is applied to both the sample and the title, so the label is also shown in
     * the font it names.
     */
    private fun styleFontItem(
        item: FontItemBinding,
        text: String,
        title: String,
        @DrawableRes background: Int,
        typeface: Typeface?
    ) {
        item.fontSample.text = text
        item.fontTitle.text = title
        item.fontItemContainer.setBackgroundResource(background)
        item.fontSample.setTypeface(typeface)
        item.fontTitle.setTypeface(typeface)
    }

    /**
     * Does nothing while no listener is set. The state still changes locally and is not sent again
     * later.
     */
    private fun notifyListener() {
        listener?.onItemChanged(
            text,
            textSize, textColor, textAlign,
            fontFamily, fontStyle
        )
    }

    /**
     * Passing null detaches the current listener.
     */
    fun setTextItemEditingBarListener(value: TextItemEditingBarListener?) {
        listener = value
    }

    companion object {
        private val TAG = TextItemEditingBar::class.java.simpleName
    }
}
