/*
 * Draws a seek bar whose fill and thumb grow from bottom to top, and turns touches into a value on
 * a range the caller sets. updateBounds works out the track, fill and thumb lying flat, and onDraw
 * rotates the canvas by -90 degrees so they stand upright. The 0–1 fraction progress is the shared
 * state: touches and setAbsoluteProgress go through setProgress, which clamps it, rebuilds the
 * bounds and tells the listener. getCalculatedProgress maps the fraction back onto the range.
 */
package si.evlarix.myscansv2.ui.scanner.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import ee.dpToPx
import ee.getThemeColor
import kotlin.math.ceil
import wd.ColorRes
import wd.DrawableResources

class CustomVerticalSeekBar(context: Context?, attributeSet: AttributeSet?) : View(context, attributeSet), View.OnTouchListener {
    private lateinit var progressRect: RectF
    private var indicatorBitmap: Drawable? = null
    private var progressListener: ProgressListener? = null
    private lateinit var progressPaint: Paint
    /**
     * Half the thumb size, rounded up, kept free at each end of the track so the thumb stays
     * inside the view at 0 and at 1; a 63px thumb gives 32.
     */
    private var indicatorExtraSpaceRadius = 0
    private lateinit var backPaint: Paint
    private var progress = 0.7f // 0 - 1
    private var backgroundThickness = 0f
    private lateinit var backgroundRect: RectF
    private var indicatorSizePx = 0f
    private var isDragging = false
    private var minValue = 0f
    private var maxValue = 1f

    init {
        initControl()
    }

    private fun initControl() {
        val scale = context.resources.displayMetrics.density
        backgroundRect = RectF()
        progressRect = RectF()
        backPaint = Paint()
        progressPaint = Paint()
        backPaint.isAntiAlias = true
        backPaint.color = context.getThemeColor(ColorRes.fiv_seekbar_progress_back_color)
        progressPaint.isAntiAlias = true
        progressPaint.color = context.getThemeColor(ColorRes.fiv_seekbar_progress_front_color)

        indicatorBitmap = ContextCompat.getDrawable(context, DrawableResources.vertical_progress_thumb)
        backgroundThickness = context.dpToPx(4f)
        indicatorSizePx = context.dpToPx(24f)
        indicatorExtraSpaceRadius = ceil((indicatorSizePx / 2).toDouble()).toInt()
        setOnTouchListener(this)

        // Runs before layout, when width and height are still 0, so these first bounds hold only
        // until onLayout computes them again.
        updateBounds()
    }

    private fun updateBounds() {
        // The track length comes from the height because the track is laid out flat and then
        // rotated. With height 500 and a 12px margin the track is 476px, and progress 0.7 fills
        // 333.2px of it.
        val availableHeightWithoutIndicator = (height - 2 * indicatorExtraSpaceRadius).toFloat()
        val calculateProgressHeight = availableHeightWithoutIndicator * progress
        val middleX = width / 2f
        val middleY = height / 2f
        // The track starts left of the centre; after the -90 degree rotation this left end is the
        // bottom, so the fill grows upward.
        val progressStart = middleX - availableHeightWithoutIndicator / 2
        val progressEnd = progressStart + calculateProgressHeight
        backgroundRect[Math.round(middleX - availableHeightWithoutIndicator / 2).toFloat(), Math.round(middleY - backgroundThickness / 2).toFloat(), Math.round(middleX + availableHeightWithoutIndicator / 2).toFloat()] = Math.round(middleY + backgroundThickness / 2).toFloat()

        val startprogressX = Math.round(progressStart)
        val startprogressY = Math.round(middleY - backgroundThickness / 2)
        val endprogressX = Math.round(progressEnd)
        val progressEndY = middleY + backgroundThickness / 2
        progressRect[startprogressX.toFloat(), startprogressY.toFloat(), endprogressX.toFloat()] = Math.round(progressEndY).toFloat()


        // The thumb is a square of indicatorSizePx, centred on the end of the fill and on the
        // middle line of the track.
        val indicatorLeft = Math.round(endprogressX - indicatorSizePx / 2)
        val indicatorTop = Math.round(middleY - indicatorSizePx / 2)
        val indicatorRight = Math.round(endprogressX + indicatorSizePx / 2)
        val indicatorBottom = Math.round(middleY + indicatorSizePx / 2)
        indicatorBitmap!!.setBounds(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.rotate(-90f, canvas.width / 2f, canvas.height / 2f)
        canvas.drawRect(backgroundRect, backPaint)
        canvas.drawRect(progressRect, progressPaint)
        indicatorBitmap!!.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateBounds()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Touches with more than one pointer are consumed without changing the progress.
        if (event.pointerCount > 1) return true


        // Every action, including down, move and up, first moves the progress to the touch point,
        // so the release callback reports the final position.
        updateProgressFromY(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> isDragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                progressListener?.onProgressReleased(getCalculatedProgress())
            }
        }

        return true
    }

    private fun updateProgressFromY(x: Float, y: Float) {
        // Turns y into a fraction with the top as the high end: with height 500 and a 12px margin,
        // y = 12 gives 1 and y = 262 gives 0.5. Points outside the track are clamped by
        // setProgress, and x is not used.
        setProgress(1 - (y - indicatorExtraSpaceRadius) / height)
    }

    /**
     * Only stores the bounds; the fraction stays as it is, so the value getCalculatedProgress
     * reports changes without a redraw or a listener call.
     */
    fun setRange(start: Float, end: Float) {
        minValue = start
        maxValue = end
    }

    fun setAbsoluteProgress(absProgress: Float) { //izracuna progress
        // The inverse of getCalculatedProgress: with range 0 to 255, a value of 51 becomes 0.2.
        setProgress((absProgress - minValue) / (maxValue - minValue))
    }

    fun setProgress(progress: Float) { //pokliče updateBounds
        this.progress = progress
        if (this.progress > 1)
            this.progress = 1f
        else if (this.progress < 0)
            this.progress = 0f
        updateBounds()
        // The listener is told about every change, including calls made from code, not only
        // touches.
        progressListener?.onProgressChanged(getCalculatedProgress())
    }

    fun getCalculatedProgress(): Float {
        // With range 0 to 255 and progress 0.7, this gives 178.5.
        return (maxValue - minValue) * progress + minValue;
    }

    fun setCustomVerticalSeekBarListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    interface ProgressListener {
        fun onProgressReleased(progress: Float)
        fun onProgressChanged(progress: Float)
    }
}
