/*
 * A full-screen overlay fades a popup with add, delete and edit buttons in and out, and places the
 * popup at screen coordinates. show and hide both run a 200 ms alpha animation and share the
 * isAnimating flag, so any show or hide call made while a fade is running is ignored. Each button
 * click hides the overlay first and then notifies the listener, while a tap on the overlay itself
 * only hides it. showAt and showLeftOf convert screen coordinates into this view's local space,
 * either at once if layout is done or once on the next layout change.
 */
package si.evlarix.myscansv2.ui.annotations.stamps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import databinding.StampPopupBinding
import utils.DimensionUtils
import kotlin.math.max
import kotlin.math.min

class NewStampPopupView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: NewStampPopupViewListener? = null
    /**
     * True from the start of a fade until its end action runs; while true, show and hide return
     * early, so a hide requested during a fade-in is dropped, not queued.
     */
    private var isAnimating: Boolean = false
    private var isHidden: Boolean = true

    interface NewStampPopupViewListener {
        fun onDelete()
        fun onEdit()
        fun onAdd()
    }

    private lateinit var binding: StampPopupBinding

    init {
        binding = StampPopupBinding.inflate(LayoutInflater.from(context), this, true);
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Starts invisible, so nothing appears until show() fades it in.
        visibility = View.INVISIBLE
        binding.addButton.setOnClickListener {
            hide()
            listener?.onAdd()
        }
        binding.deleteButton.setOnClickListener {
            hide()
            listener?.onDelete()
        }
        binding.editButton.setOnClickListener {
            hide()
            listener?.onEdit()
        }
        this.setOnClickListener {
            hide()
        }
    }

    fun hide() {
        if (isAnimating)
            return

        // Visibility becomes INVISIBLE only in the end action, so the overlay still receives taps
        // while it fades out.
        isHidden = true
        isAnimating = true
        this.animate().setDuration(200).alpha(0f)
            .withEndAction {
                this.visibility = View.INVISIBLE
                isAnimating = false
            }
    }

    fun show() {
        if (isAnimating)
            return

        isHidden = false
        isAnimating = true
        // Resetting alpha to 0 makes the fade-in always start from fully transparent.
        this.alpha = 0f
        this.visibility = View.VISIBLE
        this@NewStampPopupView.animate().setDuration(200).alpha(1f)
            .withEndAction { isAnimating = false }
    }

    /**
     * Centers the popup horizontally on x with its top at y, then clamps it inside this view. For
     * example, x=500, popup width 200 and this view at screen x 0 give newX=400 before clamping.
     */
    fun showAt(x: Int, y: Int) {
        //If is already layout-ed immediately do it
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            //Subtract this view's on-screen location from the given coordinates
            val viewLocation = IntArray(2)
            this.getLocationOnScreen(viewLocation)
            var newX = x - binding.root.width / 2f - viewLocation[0]
            var newY = y.toFloat() - viewLocation[1]
            //Avoid the view to be outside the visible area
            val padding = DimensionUtils.dpToPx(context, 4f)
            newX = max(newX, padding)
            newX = min(newX, this.width - binding.root.width - padding)
            newY = max(newY, padding)
            newY = min(newY, this.height - binding.root.height - padding)
            binding.root.x = newX
            binding.root.y = newY
        } else {
            //Otherwise run on the next layout pass (since it has yet to be layout-ed)
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    //Subtract this view's on-screen location from the given coordinates
                    val viewLocation = IntArray(2)
                    this@NewStampPopupView.getLocationOnScreen(viewLocation)
                    var newX = x - binding.root.width / 2f - viewLocation[0]
                    var newY = y.toFloat() - viewLocation[1]
                    //Avoid the view to be outside the visible area
                    val padding = DimensionUtils.dpToPx(context, 4f)
                    newX = max(newX, padding)
                    newX = min(newX, getWidth() - binding.root.width - padding)
                    newY = max(newY, padding)
                    newY = min(newY, this@NewStampPopupView.height - binding.root.height - padding)
                    binding.root.x = newX
                    binding.root.y = newY
                }
            })
        }
    }

    /**
     * Puts the popup's right edge at x and its top at y, with no clamping to the visible area. For
     * example, x=500, y=300, popup width 200 and this view at screen (0,100) give x=300 and y=200.
     */
    fun showLeftOf(x: Int, y: Int) {
        //If is already layout-ed immediately do it
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            //Subtract this view's on-screen location from the given coordinates
            val viewLocation = IntArray(2)
            this.getLocationOnScreen(viewLocation)
            var newX = (x - binding.root.width).toFloat()
            newX -= viewLocation[0].toFloat()

            var newY = y - viewLocation[1].toFloat()

            binding.root.x = newX
            binding.root.y = newY
        } else {
            //Otherwise run on the next layout pass (since it has yet to be layout-ed)
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    //Subtract this view's on-screen location from the given coordinates
                    val viewLocation = IntArray(2)
                    this@NewStampPopupView.getLocationOnScreen(viewLocation)
                    var newX = (x - binding.root.width).toFloat()
                    newX -= viewLocation[0].toFloat()

                    var newY = y - viewLocation[1].toFloat()

                    binding.root.x = newX
                    binding.root.y = newY
                }
            })
        }
    }

    /**
     * Passing null clears the listener, so button clicks still hide the overlay but notify nobody.
     */
    fun setNewStampPopupViewListener(newAnnotationPopupViewListener: NewStampPopupViewListener?) {
        this.listener = newAnnotationPopupViewListener
    }
}
