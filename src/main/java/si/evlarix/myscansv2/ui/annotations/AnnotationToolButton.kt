/*
 * Tool button that inflates its layout into itself and shows a background image, a tinted
 * foreground image, an icon and a title; colors start as white until setColors is called, and
 * setContent takes drawable resource ids plus the title.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import ce.AnnotationToolButtonBinding

class AnnotationToolButton : FrameLayout {

    private lateinit var binding: AnnotationToolButtonBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = AnnotationToolButtonBinding.inflate(LayoutInflater.from(getContext()), this, true)
        // LinearLayout params with MATCH_PARENT in both directions, so the button fills its slot
        // in a LinearLayout parent.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setColors(Color.WHITE, Color.WHITE)
    }

    fun setColors(backgroundColor: Int, foregroundColor: Int) {
        // backgroundColor becomes the title's text color, and foregroundColor multiplies the
        // foreground image's pixels, so white leaves that image unchanged.
        binding.titleLabel.setTextColor(backgroundColor)
        binding.foregroundImage.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY)
    }

    fun setContent(
        background: Int,
        foreground: Int,
        icon: Int,
        titleText: String,
    ) {
        binding.backgroundImage.setImageResource(background)
        binding.foregroundImage.setImageResource(foreground)
        binding.iconImage.setImageResource(icon)
        binding.titleLabel.setText(titleText)
    }
}
