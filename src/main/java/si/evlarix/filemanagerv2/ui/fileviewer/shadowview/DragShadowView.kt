/*
 * An image view that startDragAnimation places at a start point and scales up. It then starts a
 * per-frame TimeAnimator that eases the view toward a target, which setTarget can move. animateTo
 * and animateOut stop that loop and end with a property animation that hides the view.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.shadowview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeAnimator
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class DragShadowView(context: Context?) : AppCompatImageView(context!!) {
    private var timeAnimator: TimeAnimator? = null
    private val tag = DragShadowView::class.simpleName
    private var targetX = 0F
    private var targetY = 0F

    private fun cancelAnimation() {
        timeAnimator?.cancel()
        timeAnimator = null
    }

    private fun stepMove(deltaTime: Long) {
        // Covers eight times the frame time in seconds of the remaining gap, capped at the whole
        // gap. A 16 ms frame gives 0.128, so x moves from 0 toward 100 to 12.8. Frames of 125 ms
        // or longer snap straight onto the target.
        val fraction = min(deltaTime / 1000f * 8f, 1f)
        val newX = x + (targetX - x) * fraction
        val newY = y + (targetY - y) * fraction

        x = newX
        y = newY
    }

    /**
     * Centres the view on the point, using the size from the last layout.
     */
    fun setTarget(x: Float, y: Float) {
        targetX = x - width / 2f
        targetY = y - height / 2f
    }

    fun startDragAnimation(x0: Float, y0: Float, x1: Float, y1: Float) {
        cancelAnimation()
        visibility = VISIBLE
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
        // Clearing the listener keeps one left by animateTo or animateOut from hiding the view
        // when this scale-up ends.
        animate().setDuration(200).scaleX(1.5f).scaleY(1.5f).setListener(null)


        this.x = x0
        this.y = y0

        targetX = x1 - width / 2f
        targetY = y1 - height / 2f

        timeAnimator = TimeAnimator().also { it ->
            it.setTimeListener { _, _, deltaTime ->
                // Move the image, one step at a time.
                stepMove(deltaTime)
            }
            it.start()
        }
    }

    fun animateTo(x: Float, y: Float) {
        // Stopping the frame loop first keeps stepMove from fighting the property animation over x
        // and y.
        cancelAnimation()
        animate().setDuration(300).scaleX(1f).scaleY(1f).x(x).y(y).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
            }
        })
    }

    fun animateOut(x: Float, y: Float) {
        cancelAnimation()

        animate().setDuration(300).scaleX(0.25f).scaleY(0.25f).alpha(0f).x(x - width / 2f).y(y - height / 2f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
            }
        })
    }
}
