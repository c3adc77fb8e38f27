/*
 * Shows a full-screen overlay holding a pen options panel with a size slider, four transparency
 * buttons and a colour button that opens a colour picker dialog. Each control writes selectedColor
 * or selectedSize, repaints through updateViews and reports both values to the Listener.
 * setSelection seeds the state from outside and refreshes the views without calling the listener
 * itself. positionAt places the inner panel above a screen point, and show and hide fade the whole
 * overlay, dropping any call made while a fade is still running.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import bindings.PenSettingsBinding
import bindings.TransparencyItemBinding

import utils.ColorUtils
import utils.DimensionUtils

import colorpicker.ColorPickerDialog

import resources.ColorRes

class PenSettingsPopupView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {


    private lateinit var binding:PenSettingsBinding

    /**
     * Full ARGB value: its alpha byte is what the transparency buttons replace and what
     * updateViews reads to pick the highlighted item.
     */
    private var selectedColor:Int= Color.WHITE
    private var selectedSize:Float=10f

    /**
     * Changes when a fade starts, not when it ends, so it reports the requested state during the
     * animation; it starts true to match the INVISIBLE set at the end of init.
     */
    var isHiding:Boolean=true
        private set
    /**
     * Blocks overlapping fades, so a show or hide called during the 200 ms animation is ignored
     * rather than queued.
     */
    private var isAnimating:Boolean=false

    private var listener:PenSettingsPopupView.Listener? =null


    init {

        binding=PenSettingsBinding.inflate(LayoutInflater.from(context),this,true)

        layoutParams=LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        binding.sizeSeekBar.setRange(4f, 32f)

        binding.sizeSeekBar.setAnnotationsHorizontalSeekBarListener(object:AnnotationsHorizontalSeekBar.AnnotationsHorizontalSeekBarListener {
            override fun onNewValue(size: Float) {
                selectedSize=size
                listener?.onValuesChanged(selectedColor,selectedSize)
            }
        })

        binding.transparency25.root.setOnClickListener {
            // Only the alpha changes and the RGB is kept; 0x3F is 63, which falls in the 58..68
            // window that updateViews uses to highlight the 25% item.
            selectedColor= ColorUtils.withAlpha(selectedColor,0x3F)
            updateViews()
            listener?.onValuesChanged(selectedColor,selectedSize)
        }
        binding.transparency50.root.setOnClickListener {
            // 0x7F is 127, inside the 122..132 window for the 50% item.
            selectedColor= ColorUtils.withAlpha(selectedColor,0x7F)
            updateViews()
            listener?.onValuesChanged(selectedColor,selectedSize)
        }

        binding.transparency75.root.setOnClickListener {
            // 0xBF is 191, inside the 185..195 window for the 75% item.
            selectedColor= ColorUtils.withAlpha(selectedColor,0xBF)
            updateViews()
            listener?.onValuesChanged(selectedColor,selectedSize)
        }

        binding.transparency100.root.setOnClickListener {
            // 0xFF is 255, above the 250 threshold for the 100% item.
            selectedColor= ColorUtils.withAlpha(selectedColor,0xFF)
            updateViews()
            listener?.onValuesChanged(selectedColor,selectedSize)
        }

        binding.colorButton.setOnClickListener {
            // A new list is built from the palette each time the picker opens, and the current
            // colour is passed as its starting selection.
            val availableColors=ArrayList<Int>(AnnotationPalette.availableColors())
            val currentColor=selectedColor
            ColorPickerDialog.show(this.context,availableColors,currentColor).setColorPickerCallback( object: ColorPickerDialog.ColorPickerCallback {
                override fun colorPicked(color: Int) {
                    selectedColor=color
                    updateViews()
                    listener?.onValuesChanged(selectedColor,selectedSize)
                }
            } )
        }

        updateViews()

        // Starts hidden, so show() must be called before the panel can be seen.
        visibility= View.INVISIBLE
    }

    /**
     * The label turns black on colours with brightness above 100 and white otherwise, and the
     * swatch is tinted with the colour while its view alpha mirrors the percentage.
     */
    private fun bindTransparencyItem(item:TransparencyItemBinding, text:String, color:Int, transparency:Float) {
        item.transparencyText.text=text
        val textColor:Int = if (ColorUtils.getBrightness(color) > 100) Color.BLACK else Color.WHITE
        item.transparencyText.setTextColor(textColor)
        item.transparencyImage.setColorFilter(color)
        item.transparencyImage.setAlpha(transparency)
    }

    /**
     * First resets all four items to the neutral popup colour with view alpha matching their
     * label, then re-binds at most one of them at full opacity in the selected hue. Each window
     * allows ±5 around the alpha the buttons write, so a picked colour with alpha 150 highlights
     * no item.
     */
    private fun updateViews() {
        bindTransparencyItem(binding.transparency100,"100%",DimensionUtils.resolveColor(context,ColorRes.an_popups_normal_color),1.0f)
        bindTransparencyItem(binding.transparency75,"75%",DimensionUtils.resolveColor(context,ColorRes.an_popups_normal_color),0.75f)
        bindTransparencyItem(binding.transparency50,"50%",DimensionUtils.resolveColor(context,ColorRes.an_popups_normal_color),0.5f)
        bindTransparencyItem(binding.transparency25,"25%",DimensionUtils.resolveColor(context,ColorRes.an_popups_normal_color),0.25f)
        val transparencyValue=ColorUtils.getAlpha(selectedColor)
        // Forces alpha to 255, so the colour button and slider show the hue at full opacity
        // whatever transparency is chosen.
        val colorWithMaxTransparency=ColorUtils.withAlpha(selectedColor,0xFf)
        if(transparencyValue>250){
            bindTransparencyItem(binding.transparency100,"100%",colorWithMaxTransparency,1.0f)
        } else if(transparencyValue in 185..195){
            bindTransparencyItem(binding.transparency75,"75%",colorWithMaxTransparency,1.0f)
        } else if(transparencyValue in 122..132){
            bindTransparencyItem(binding.transparency50,"50%",colorWithMaxTransparency,1.0f)
        } else if(transparencyValue in 58..68){
            bindTransparencyItem(binding.transparency25,"25%",colorWithMaxTransparency,1.0f)
        }


        binding.colorButton.setColorFilter(colorWithMaxTransparency)

        binding.sizeSeekBar.setColors(colorWithMaxTransparency,DimensionUtils.resolveColor(context,ColorRes.an_popups_normal_color))
    }


    fun setSelection(color:Int, size:Float) {
        selectedColor=color
        selectedSize=size
        binding.sizeSeekBar.setAbsoluteProgress(selectedSize)
        updateViews()
    }

    /**
     * Takes screen coordinates and converts them to this view's local space. If a layout is
     * pending, the work waits for the next layout change so the widths are real, and the listener
     * removes itself after one run.
     */
    fun positionAt(x: Int, y: Int) {

        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    var realX = x - binding.root.width / 2f - location[0]
                    // Centres the panel on x, then clamps it inside the overlay; for example, with
                    // x=50, a panel 200 wide and the overlay at screen 0, realX is -50 and is
                    // clamped to 0.
                    realX = if (realX < 0) 0f else if (realX > width - binding.root.width) width.toFloat() - binding.root.width else realX
                    // Puts the panel's bottom edge at y so it sits above the point; there is no
                    // vertical clamping.
                    val realY = y.toFloat() - location[1] - binding.root.height
                    binding.root.x=realX
                    binding.root.y=realY
                }
            })
            return
        }

        val location = IntArray(2)
        getLocationOnScreen(location)
        var realX = x - binding.root.width / 2f - location[0]
        realX = if (realX < 0) 0f else if (realX > width - binding.root.width) width.toFloat() - binding.root.width else realX
        val realY = y.toFloat() - location[1] - binding.root.height
        binding.root.x=realX
        binding.root.y=realY
    }


    fun hide() {
        if(isAnimating)return

        isHiding=true
        isAnimating=true
        this.animate()
            .setDuration(200)
            .alpha(0f)
            .withEndAction{
                visibility=View.INVISIBLE
                isAnimating=false
            }
    }

    fun show() {
        if(isAnimating)return

        isHiding=false
        isAnimating=true
        // Reset to fully transparent before becoming visible, so the fade-in always starts from 0
        // even if the last hide was skipped.
        this.alpha=0f
        visibility=View.VISIBLE
        this.animate()
            .setDuration(200)
            .alpha(1f)
            .withEndAction{
                isAnimating=false
            }
    }

    fun setPenSettingsPopupViewListener(listener: Listener?) {
        this.listener = listener
    }



    /**
     * Called on every slider, transparency or colour change with both current values.
     */
    interface Listener {
        fun onValuesChanged(color:Int, size:Float)
    }

    companion object {
        private val TAG = PenSettingsPopupView::class.java.simpleName
    }
}
