/*
 * Color picker panel that combines the picker library's wheel, alpha bar and brightness bar with a
 * four-column grid of preset swatches. setColors loads the swatch list and selects a color, and
 * waits for layout when the view is not laid out yet. Tapping a swatch selects it while keeping
 * the current alpha. selectedColor reads the picker's current color at any time.
 */
package si.evlarix.myscansv2.ui.common

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.colorpickerview.AlphaTileView
import com.skydoves.colorpickerview.ColorEnvelope
import si.evlarix.myscansv2.ui.common.FlagView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import databinding.ColorItemBinding
import databinding.CustomColorPickerBinding
import resources.R
import utils.ColorUtils

class CustomColorPickerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    companion object {
        private val TAG = CustomColorPickerView::class.java.simpleName
    }

    /**
     * Swatch list read by ColorAdapter; setColors replaces it in place and notifies the adapter.
     */
    private val colors = ArrayList<Int>()
    private val adapter = ColorAdapter()


    private lateinit var binding: CustomColorPickerBinding

    init {

        binding = CustomColorPickerBinding.inflate(LayoutInflater.from(context), this, true)

        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Replaces the default flag with one that shows a swatch of the color under the selector.
        binding.colorPickerView.flagView = ColorFlagView(context, R.layout.custom_color_picker_flag)

        binding.colorPickerView.f(binding.alphaSlideBar)
        binding.colorPickerView.g(binding.brightnessSlideBar)

        binding.colorPickerView.setColorListener(ColorEnvelopeListener { envelope, fromUser ->
            // A user-picked color without any RGB component moves the slider to its end
            (fromUser && (envelope.color and 0xffffff) == 0)
                .apply {
                    if (this) binding.brightnessSlideBar.setSelectorByHalfSelectorPosition(1f)
                }
        })


        // Four swatches per row.
        binding.colorsRecyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.colorsRecyclerView.adapter = adapter

    }

    /**
     * Applies the color now when the view is laid out and no layout is pending, otherwise on the
     * next layout change. The list's elements are copied, so later changes to the caller's list
     * are not seen.
     */
    fun setColors(list: ArrayList<Int>, color: Int) {
        colors.clear()
        colors.addAll(list)
        Log.e(TAG, "setColor ${Integer.toHexString(color)}")

        adapter.notifyDataSetChanged()

        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            binding.colorPickerView.setInitialColor(color)
            binding.colorPickerView.w(color)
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
                    // Removed before use so the color is applied only on the first layout change.
                    v.removeOnLayoutChangeListener(this)
                    binding.colorPickerView.setInitialColor(color)
                    binding.colorPickerView.w(color)
                }
            })
        }

    }

    val selectedColor: Int
        get() = binding.colorPickerView.color


    /**
     * Its layout must contain flag_color_view, which is looked up once at construction.
     */
    inner class ColorFlagView(context: Context, layout: Int) : FlagView(context, layout) {
        private val colorView: AlphaTileView

        init {
            colorView = findViewById(R.id.flag_color_view)
        }

        override fun onRefresh(colorEnvelope: ColorEnvelope) {
            colorView.setPaintColor(colorEnvelope.color)
        }
    }

    inner class ColorAdapter : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        /**
         * Keeps the alpha of the current selection: ColorUtils combines the tapped swatch color
         * with the alpha it reads from selectedColor before the picker receives it.
         */
        private fun onColorItemClick(v: View, int: Int) {
            binding.colorPickerView.w(ColorUtils.withAlpha(int, ColorUtils.getAlpha(selectedColor)))
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val color = colors[position]
            // The swatch is shown by tinting the item view with a color filter.
            holder.binding.colorView.setColorFilter(color)

            // Re-set on every bind so a recycled holder captures the color of its new position.
            holder.binding.root.setOnClickListener {
                onColorItemClick(it, color)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val binding = ColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ColorViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return colors.count()
        }

        inner class ColorViewHolder(val binding: ColorItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
