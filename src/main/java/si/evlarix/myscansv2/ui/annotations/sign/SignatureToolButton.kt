/*
 * Stacks three image layers (icon, mask and shadow) and tints only the mask, so the button's color
 * can change while the icon and shadow stay as drawn. SignatureActivity sets the images through
 * setIcons and recolors the button through setButtonColors.
 */
package si.evlarix.myscansv2.ui.annotations.sign

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import ce.SignatureToolButtonBinding

/**
 * Compound widget for the pen / pencil buttons.
 */
class SignatureToolButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private lateinit var binding: SignatureToolButtonBinding

    init {
        binding = SignatureToolButtonBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Starts white until the activity applies its own colors.
        setButtonColors(Color.WHITE)
    }

    fun setIcons(mainIcon: Int, mask: Int, shadow: Int) {
        binding.icon.setImageResource(mainIcon)
        binding.mask.setImageResource(mask)
        binding.shadow.setImageResource(shadow)
    }

    fun setButtonColors(color: Int) {
        // MULTIPLY scales the mask's pixels by the color, so white areas take the color fully and
        // darker areas stay darker.
        binding.mask.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}
