/*
 * Shows a full-screen overlay popup where the user picks one of three blur intensity presets and
 * sets a numeric blur value on a seek bar ranged 4 to 32, reporting preset picks to a registered
 * listener. Construction inflates the layout, wires the seek bar and the three preset items,
 * paints the current selection and leaves the view invisible. show and hide fade alpha over 200
 * ms, and an animating flag drops any call made while a fade runs. setIntensity pushes outside
 * state in without notifying. positionAt places the content box above a screen point, clamped
 * horizontally.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import databinding.IntensityItemBinding
import databinding.PopupBlurSettingsBinding
import res.ColorRes
import res.DrawableResources
import utils.resolveColor

class BlurSettingsPopupView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        private val TAG = BlurSettingsPopupView::class.java.simpleName
    }
    private lateinit var binding: PopupBlurSettingsBinding
    private var listener: IntensityChangeListener? = null
    /**
     * True from the start of a show or hide fade until its end action runs; while set, show and
     * hide return at once.
     */
    private var animating = false
    private var intensity = 0
    /**
     * Starts true to match the INVISIBLE state the init block leaves the view in.
     */
    private var hiding = true
    /**
     * Default 10 lies inside the seek bar's 4 to 32 range.
     */
    private var intensityValue = 10f

    init {
        binding = PopupBlurSettingsBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.seekBar.setRange(4f, 32f)
        // The seek bar's listener is built from this view.
        binding.seekBar.setAnnotationsHorizontalSeekBarListener(IntensitySeekBarListener(this))
        binding.intensity1.root.setOnClickListener { onIntensity1Clicked(it) }
        binding.intensity2.root.setOnClickListener { onIntensity2Clicked(it) }
        binding.intensity3.root.setOnClickListener { onIntensity3Clicked(it) }
        updateIntensityColors()
        // The popup stays hidden until show is called.
        visibility = View.INVISIBLE
    }

    /**
     * Each preset handler stores index 0, 1 or 2, repaints, and sends the listener that index with
     * the stored intensityValue, which a preset click leaves unchanged.
     */
    private fun onIntensity1Clicked(button: View) {
        intensity = 0
        updateIntensityColors()
        listener?.onIntensityChanged(intensity, intensityValue)
    }

    private fun onIntensity2Clicked(button: View) {
        intensity = 1
        updateIntensityColors()
        listener?.onIntensityChanged(intensity, intensityValue)
    }

    private fun onIntensity3Clicked(button: View) {
        intensity = 2
        updateIntensityColors()
        listener?.onIntensityChanged(intensity, intensityValue)
    }

    private fun onHideAnimationEnd() {
        visibility = View.INVISIBLE
        animating = false
    }

    private fun onShowAnimationEnd() {
        animating = false
    }

    /**
     * Paints all three items in the normal color first, then repaints only the selected one. Any
     * index other than 0 or 1 highlights the third item.
     */
    private fun updateIntensityColors() {
        val normalColor = ColorRes.an_popups_normal_color
        val selectionColor = ColorRes.an_popups_selection_color
        val icon1 = DrawableResources.icon_blur_intensity_1
        val icon2 = DrawableResources.icon_blur_intensity_2
        val icon3 = DrawableResources.icon_blur_intensity_3

        styleIntensityItem(binding.intensity1, icon1, resolveColor(context, normalColor))
        styleIntensityItem(binding.intensity2, icon2, resolveColor(context, normalColor))
        styleIntensityItem(binding.intensity3, icon3, resolveColor(context, normalColor))

        if (intensity == 0) {
            styleIntensityItem(binding.intensity1, icon1, resolveColor(context, selectionColor))
        } else if (intensity == 1) {
            styleIntensityItem(binding.intensity2, icon2, resolveColor(context, selectionColor))
        } else {
            styleIntensityItem(binding.intensity3, icon3, resolveColor(context, selectionColor))
        }
        // The seek bar takes the selection color and the normal color.
        val color = resolveColor(context, selectionColor)
        binding.seekBar.setColors(color, resolveColor(context, normalColor))
    }

    private fun styleIntensityItem(layout: IntensityItemBinding, icon: Int, color: Int) {
        layout.icon.setImageResource(icon)
        layout.background.setColorFilter(color)
    }

    fun hide() {
        if (animating) return // return if already animating
        hiding = true
        animating = true
        // hiding flips before the fade starts. The end action sets INVISIBLE so the faded view no
        // longer shows.
        animate().setDuration(200).alpha(0f).withEndAction { onHideAnimationEnd() }
    }

    fun show() {
        if (animating) return
        hiding = false
        animating = true
        // Alpha is reset to 0 before VISIBLE so the view fades in from transparent rather than
        // flashing opaque.
        alpha = 0f
        visibility = View.VISIBLE
        animate().setDuration(200).alpha(1f).withEndAction { onShowAnimationEnd() }
    }

    /**
     * Updates the seek bar and highlight without calling the listener.
     */
    fun setIntensity(intensity: Int, intensityValue: Float) {
        this.intensity = intensity
        this.intensityValue = intensityValue
        binding.seekBar.setAbsoluteProgress(this.intensityValue)
        updateIntensityColors()
    }

    fun positionAt(x: Int, y: Int) {
        // Position right away when laid out, otherwise after the next layout pass
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            val coords = IntArray(2)
            getLocationOnScreen(coords)
            // Centers the content on x in this view's coordinates. With x=500, a content width of
            // 200 and the view's left edge at 0, cx=400. An x of 50 gives -50, which is clamped to
            // 0.
            val cx = x - binding.root.width / 2f - coords[0]
            // Places the content's bottom edge at y, so the box sits above the point.
            val cy = y.toFloat() - coords[1] - binding.root.height
            val minX = 0f
            val maxX = width - binding.root.width.toFloat()
            binding.root.x = if (cx < minX) minX else if (cx > maxX) {
                width - binding.root.width.toFloat()
            } else cx
            binding.root.y = cy
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed on first call so the placement runs once, after the next layout.
                    v.removeOnLayoutChangeListener(this)
                    val coords = IntArray(2)
                    getLocationOnScreen(coords)
                    val cx = x - binding.root.width / 2f - coords[0]
                    val cy = y.toFloat() - coords[1] - binding.root.height
                    val minX = 0f
                    val maxX = width - binding.root.width.toFloat()
                    binding.root.x = if (cx < minX) minX else if (cx > maxX) {
                        width - binding.root.width.toFloat()
                    } else cx
                    binding.root.y = cy
                }
            })
        }
    }

    /**
     * Reports the last requested direction, so it is true as soon as hide starts, before the fade
     * ends.
     */
    fun isHiding(): Boolean {
        return hiding
    }

    fun setBlurSettingsPopupViewListener(listener: IntensityChangeListener?) {
        this.listener = listener
    }

    interface IntensityChangeListener {
        fun onIntensityChanged(intensity: Int, intensityValue: Float)
    }

}
