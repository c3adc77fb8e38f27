/*
 * A tool button that inflates an icon-and-title layout into itself, fills its LinearLayout parent
 * and tints both parts white by default.
 */
package si.evlarix.myscansv2.ui.annotations.stampcropper

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import databinding.ToolButtonBinding

class StampCropperToolButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var binding: ToolButtonBinding

    init {
        binding = ToolButtonBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        setColors(Color.WHITE)
    }

    /**
     * Takes a drawable resource id for the icon and literal text for the title.
     */
    fun setIconAndTitle(iconDrawableResId: Int, titleText: String) {
        binding.icon.setImageResource(iconDrawableResId)
        binding.title.text = titleText
    }

    /**
     * MULTIPLY scales each icon channel by the color, so white leaves the icon unchanged and other
     * colors tint it; the title takes the color directly.
     */
    fun setColors(iconAndTitleColor: Int) {
        binding.title.setTextColor(iconAndTitleColor)
        binding.icon.setColorFilter(iconAndTitleColor, PorterDuff.Mode.MULTIPLY)
    }
}
