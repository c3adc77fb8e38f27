/*
 * Horizontal slider drawn by hand: a track, a filled part up to the progress, and a circular thumb
 * at the end of that fill. Progress is stored normalized in 0..1, and calculatedProgress maps it
 * onto the range given to setRange. Touches and setters all go through setProgress, which clamps
 * the value, rebuilds the rectangles and notifies the listener. Release events add a second
 * callback that carries the final value.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ee.DimensionUtils

class AnnotationsHorizontalSeekBar : View, View.OnTouchListener {

    interface ProgressListener {
        fun onProgressChanged(progress: Float)
        fun onProgressReleased(progress: Float)
    }

    private var progress = 0.7f
    private var minValue = 0.0f
    private var maxValue = 1.0f
    private val trackRect = RectF()
    private val progressRect = RectF()
    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val thumbPaint = Paint()
    private val thumbStrokePaint = Paint()
    private var trackHeight = 0.0f
    private var thumbSize = 0.0f
    /**
     * Half the thumb size rounded up; the track is inset by this much at both ends so the thumb
     * never leaves the view.
     */
    private var thumbRadius = 0
    private var dragging = false
    private var listener: ProgressListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        trackPaint.isAntiAlias = true
        progressPaint.isAntiAlias = true
        thumbPaint.isAntiAlias = true
        thumbStrokePaint.isAntiAlias = true
        thumbPaint.color = Color.WHITE
        thumbStrokePaint.color = Color.BLACK
        thumbPaint.style = Paint.Style.FILL
        thumbStrokePaint.style = Paint.Style.STROKE
        thumbStrokePaint.strokeWidth = DimensionUtils.dpToPx(getContext(), 2.0f)
        trackHeight = DimensionUtils.dpToPx(getContext(), 4.0f)
        thumbSize = DimensionUtils.dpToPx(getContext(), 24.0f)
        thumbRadius = Math.ceil((thumbSize / 2.0f).toDouble()).toInt()
        setOnTouchListener(this)
        updateRects()
    }

    private fun updateRects() {
        // Example: a width of 300 and thumbRadius 36 give a 228 px track from 36 to 264, and
        // progress 0.5 puts the fill end and the thumb at 36 + 114 = 150. Before layout the width
        // is 0, so onLayout has to run this again.
        val fullLinesLength = width - 2 * thumbRadius
        val threshold = progress * fullLinesLength
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        val linesStartOffset = centerX - fullLinesLength / 2.0f
        val i = Math.round(linesStartOffset + threshold)
        trackRect.set(
            Math.round(linesStartOffset).toFloat(),
            Math.round(centerY - trackHeight / 2.0f).toFloat(),
            Math.round(centerX + fullLinesLength / 2.0f).toFloat(),
            Math.round(centerY + trackHeight / 2.0f).toFloat()
        )
        progressRect.set(
            Math.round(linesStartOffset).toFloat(),
            Math.round(centerY - trackHeight / 2.0f).toFloat(),
            i.toFloat(),
            Math.round(centerY + trackHeight / 2.0f).toFloat()
        )
        postInvalidate()
    }

    /**
     * x at thumbRadius maps to 0 and x at width minus thumbRadius maps to 1; anything outside is
     * clamped by setProgress, and y is ignored.
     */
    private fun updateProgressFromTouch(x: Float, y: Float) {
        // The track spans from thumbRadius to width - thumbRadius
        setProgress((x - thumbRadius.toFloat()) / (width - 2 * thumbRadius).toFloat())
    }

    fun setColors(
        colorOn: Int,
        colorOff: Int,
    ) {
        trackPaint.color = colorOff
        progressPaint.color = colorOn
        thumbPaint.color = colorOn
        thumbStrokePaint.color = colorOff
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.drawRect(trackRect, trackPaint)
        canvas.drawRect(progressRect, progressPaint)
        // The thumb is centered on the fill's right edge, and its radius is reduced by the stroke
        // width so the outline, which straddles the circle's edge, stays within thumbSize.
        val cx = progressRect.right
        val cy = progressRect.top + (progressRect.bottom - progressRect.top) / 2.0f
        val radius = thumbSize / 2.0f - thumbStrokePaint.strokeWidth
        canvas.drawCircle(cx, cy, radius, thumbPaint)
        canvas.drawCircle(cx, cy, radius, thumbStrokePaint)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        updateRects()
    }

    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        // Multi-touch events are consumed but leave the progress unchanged.
        if (event.pointerCount > 1)
            return true
        // Every action, down and up included, moves the progress first, so onProgressChanged fires
        // before onProgressReleased.
        updateProgressFromTouch(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> dragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                listener?.onProgressReleased(calculatedProgress)
            }
        }
        return true
    }

    /**
     * Values outside 0..1 are clamped, and the listener is called even when the value did not
     * change.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        if (this.progress > 1.0f) this.progress = 1.0f
        if (this.progress < 0.0f) this.progress = 0.0f
        updateRects()
        listener?.onProgressChanged(calculatedProgress)
    }

    fun setRange(
        min: Float,
        max: Float,
    ) {
        // Only the mapping changes: the normalized progress and the drawing stay the same, so the
        // reported value moves, e.g. progress 0.5 reads 5.5 for the range 1..10.
        minValue = min
        maxValue = max
    }

    fun setAbsoluteProgress(absoluteProgress: Float) {
        // Inverse of calculatedProgress: with the range 1..10, an input of 4 becomes (4 - 1) / 9 ≈
        // 0.33. It expects max to differ from min.
        setProgress((absoluteProgress - minValue) / (maxValue - minValue))
    }

    val calculatedProgress: Float
        get() = ((progress * (maxValue - minValue)) + minValue)

    fun setAnnotationsHorizontalSeekBarListener(listener: ProgressListener?) {
        this.listener = listener
    }
}
