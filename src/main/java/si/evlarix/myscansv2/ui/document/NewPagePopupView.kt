/*
 * Shows a full-size overlay holding a two-button panel that fades in and out over 200 ms and can
 * be placed at a given screen point. A caller places the panel with setPosition or
 * setToBottomPositionY, then calls show(). A tap on either button or on the backdrop runs hide(),
 * and a button tap then forwards to the registered listener. show and hide share isAnimating and
 * hidden: while a fade runs, further calls are ignored, and hidden switches as soon as a fade
 * begins.
 */
package si.evlarix.myscansv2.ui.document

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import databinding.NewPagePopupBinding

class NewPagePopupView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Stays set for the length of a fade, so a second show() or hide() cannot start another
     * animation on top of it.
     */
    private var isAnimating = false
    private var hidden = true
    private lateinit var binding: NewPagePopupBinding
    private var listener: NewPagePopupViewListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = NewPagePopupBinding.inflate(inflater, this, true)
        // Filling the parent turns the view into a backdrop, so a tap anywhere outside the panel
        // reaches the click listener below and closes the popup.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // INVISIBLE rather than GONE keeps the view measured and laid out, so positioning works
        // before the first show().
        visibility = View.INVISIBLE
        binding.firstButton.setOnClickListener {
            // Hiding comes first, so the listener runs while the popup is already fading out.
            hide()
            listener?.onPrimaryAction()
        }
        binding.secondButton.setOnClickListener {
            hide()
            listener?.onSecondaryAction()
        }
        setOnClickListener {
            hide()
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

    fun show() {
        if (isAnimating)
            return
        hidden = false
        isAnimating = true
        alpha = 0f
        visibility = View.VISIBLE
        animate()
            .setDuration(200)
            .alpha(1f)
            .withEndAction { isAnimating = false }
    }

    fun setPosition(x: Int, y: Int) {
        // Before layout, the panel width and this view's screen location are not final, so
        // placement waits for the next layout pass. The listener removes itself so that it runs
        // once.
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
                    // Converts screen coordinates to local ones, centring the panel on x with its
                    // top at y. For example, x = 500, a panel width of 200 and the view at screen
                    // x 0 give root.x = 400.
                    binding.root.x = x - binding.root.width / 2f - location[0]
                    binding.root.y = y - location[1].toFloat()
                }
            })
        } else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            binding.root.x = x - binding.root.width / 2f - location[0]
            binding.root.y = y - location[1].toFloat()
        }
    }

    fun setToBottomPositionY(y: Int) {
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
                    // Right-aligns the panel to this view and puts its bottom edge at y. For
                    // example, width 1080, a 300x400 panel, the view at screen (0, 0) and y = 1500
                    // give x = 780 and y = 1100.
                    binding.root.x = (width - binding.root.width).toFloat() - location[0]
                    binding.root.y = y - binding.root.height - location[1].toFloat()
                }
            })
        } else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            binding.root.x = (width - binding.root.width).toFloat() - location[0]
            binding.root.y = y - binding.root.height - location[1].toFloat()
        }
    }

    /**
     * Reports the target state, which changes as soon as a fade begins rather than when it ends.
     */
    fun isHidden(): Boolean = hidden

    fun setNewPagePopupViewListener(listener: NewPagePopupViewListener?) {
        this.listener = listener
    }

    interface NewPagePopupViewListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

}
