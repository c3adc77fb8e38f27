/*
 * Draws a horizontal text-size slider: a rounded track with tick marks and a round thumb that
 * shows the current value. The position is stored as a fraction from 0 to 1 and is always snapped
 * to one of availableSizeValues evenly spaced stops, and calculatedProgress maps that fraction
 * onto minValue..maxValue. Touches go through updateFromTouch to setProgressFraction, which snaps,
 * rebuilds the geometry in updateLayout and invalidates, and onDraw paints only from the prepared
 * rects and path. The listener hears onProgressChanged on each snapped update unless that is
 * suppressed, and onSeekFinished when a touch ends.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

import utils.DimensionUtils

import resources.ColorRes

class TextSizeSeekBar(context: Context?, attrs: AttributeSet?) : View(context, attrs), View.OnTouchListener {

    /**
     * The default 0.7 snaps to 6/9 with 10 stops, which init turns into a displayed value of 4 +
     * 0.667 × 36 = 28.
     */
    private var progressFraction:Float=0.7f
    private var minValue:Float=0f
    private var maxValue:Float=1f
    private var isDragging:Boolean=false
    /**
     * Number of snap stops, spaced every 1/(availableSizeValues - 1) along the track; with 10 they
     * fall every 1/9.
     */
    var availableSizeValues:Int=10
    private var trackHeight:Float=0f
    private var thumbDiameter:Float=0f
    private var thumbRadius:Int=0

    private val trackFillPaint=Paint()
    private val trackOutlinePaint=Paint()
    private val tickPaint=Paint()
    private val trackPath=Path()
    private val trackRect=RectF()

    private val thumbFillPaint=Paint()
    private val thumbStrokePaint=Paint()
    private val thumbRect=RectF()

    private val textPaint=Paint()

    private var listener:Listener? =null

    init {
        trackFillPaint.isAntiAlias=true
        trackOutlinePaint.isAntiAlias=true
        tickPaint.isAntiAlias=true
        thumbFillPaint.isAntiAlias=true
        thumbStrokePaint.isAntiAlias=true
        textPaint.isAntiAlias=true

        trackFillPaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_bg_color)

        trackOutlinePaint.style=Paint.Style.FILL
        trackOutlinePaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_outline_color)
        trackOutlinePaint.style=Paint.Style.STROKE
        trackOutlinePaint.strokeWidth=DimensionUtils.dpToPx(this.context,2f)


        tickPaint.style=Paint.Style.STROKE
        tickPaint.strokeWidth=DimensionUtils.dpToPx(this.context,1f)
        tickPaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_values_color)

        thumbFillPaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_bg_color)
        thumbStrokePaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_outline_color)
        thumbFillPaint.style=Paint.Style.FILL
        thumbStrokePaint.style=Paint.Style.STROKE
        thumbStrokePaint.strokeWidth=DimensionUtils.dpToPx(this.context,2f)

        textPaint.color=DimensionUtils.resolveColor(this.context, ColorRes.an_text_seek_values_color)
        textPaint.textAlign=Paint.Align.CENTER

        trackHeight=DimensionUtils.dpToPx(this.context,8f)
        thumbDiameter=DimensionUtils.dpToPx(this.context,32f)

        thumbRadius= ceil(thumbDiameter/2).toInt()

        textPaint.textSize= thumbDiameter*0.4f

        setOnTouchListener(this)

        // Must run before setProgressFraction, because calculatedProgress and the listener value
        // depend on the range.
        setRange(4f,40f)

        setProgressFraction(progressFraction)

        // Before layout, width and height are 0, so onLayout reruns this with the real size.
        updateLayout()
    }

    /**
     * Rounds the snapped fraction into the range: with range 4..40, fraction 2/9 gives 4 + 8 = 12.
     */
    val calculatedProgress:Int
        get() = (minValue + progressFraction * (maxValue - minValue)).roundToInt()

    private fun updateLayout() {
        // The track is inset by one thumb radius at each end, so the thumb centre never reaches
        // the view edge.
        val trackWidth = (width - thumbRadius*2).toFloat()

        val thumbX = progressFraction * trackWidth

        val trackCenterX = (width / 2f)
        val trackCenterY = (height / 2f)



        val trackLeft = trackCenterX-trackWidth/2
        val trackLeftInt: Int = Math.round(trackLeft)

        val thumbEndX=Math.round(trackLeft+thumbX)

        val trackRightInt: Int = Math.round(trackCenterX + trackWidth/2)
        val trackTopInt: Int = Math.round(trackCenterY - trackHeight / 2)
        val trackBottomInt: Int = Math.round(trackCenterY + trackHeight / 2)
        trackRect.set(
            trackLeftInt.toFloat(),
            trackTopInt.toFloat(),
            trackRightInt.toFloat(),
            trackBottomInt.toFloat())
        // Spans from the track's left end to the thumb centre; onDraw uses its right edge as the
        // thumb's x position.
        thumbRect.set(
            trackLeftInt.toFloat(),
            trackTopInt.toFloat(),
            thumbEndX.toFloat(),
            trackBottomInt.toFloat())

        trackPath.reset()

        trackPath.addRoundRect(trackRect,thumbX/2,thumbX/2, Path.Direction.CW)


        postInvalidate()
    }



    private fun updateFromTouch(x: Float, y: Float) {
        // Maps the touch position onto the track, which is inset by half a thumb at each end.
        val progress=(x-thumbRadius)/(width - thumbRadius*2)
        setProgressFraction(progress)
    }

    fun setProgressFraction(progressFraction: Float, dontNotifyListener: Boolean = false) {
        this.progressFraction = progressFraction.also { this.progressFraction = it }
        // Clamps to 0..1 before snapping, so a drag past either end pins to the first or last
        // stop.
        if (this.progressFraction > 1) this.progressFraction = 1f else if (this.progressFraction < 0) this.progressFraction = 0f

        //SnapToAvailableValuePosition
        var nearestPosition = this.progressFraction
        // Starts at 1, the largest gap possible in 0..1, and the strict comparison keeps the lower
        // stop when two are equally close.
        var shortestDistance = 1f
        for (i in 0 until availableSizeValues) {
            val x0i = 1f * i/(availableSizeValues - 1)
            val distance = abs(this.progressFraction - x0i)
            if (distance < shortestDistance) {
                nearestPosition = x0i
                shortestDistance = distance
            }
        }

        this.progressFraction=nearestPosition

        updateLayout()
        if(!dontNotifyListener){
            listener?.onProgressChanged(calculatedProgress.toFloat())
        }
    }

    fun setRange(minValue: Float, maxValue: Float) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()

        // Fill first, then ticks, then outline, so the outline is drawn over the tick ends.
        canvas.drawPath(trackPath,trackFillPaint)

        var trackDW=(trackRect.width())/(availableSizeValues-1)
        // Only interior stops get ticks, since the two ends coincide with the track's edges.
        for(i in 1 until (availableSizeValues-1)) {
            val xLocation:Float=trackRect.left+i*trackDW
            canvas.drawLine(xLocation,trackRect.top,xLocation,trackRect.bottom,tickPaint)
        }

        canvas.drawPath(trackPath,trackOutlinePaint)

        val centerX=thumbRect.right
        val centerY=thumbRect.top+(thumbRect.bottom-thumbRect.top)/2

        // The stroke width is subtracted from the radius so the stroked circle stays within
        // thumbDiameter.
        canvas.drawCircle(centerX, centerY,(thumbDiameter)/2- thumbStrokePaint.strokeWidth, thumbFillPaint)
        canvas.drawCircle(centerX, centerY,(thumbDiameter)/2- thumbStrokePaint.strokeWidth, thumbStrokePaint)

        // ascent is negative, so half of descent plus ascent is the offset from baseline to glyph
        // centre; subtracting it centres the number vertically on the thumb.
        val textOffset=(textPaint.descent()+textPaint.ascent())/2
        canvas.drawText("$calculatedProgress",centerX,centerY-textOffset,textPaint)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateLayout()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Multi-touch events are consumed without moving the thumb.
        if (event.pointerCount > 1) return true

        // Every event, including moves, repositions and notifies via setProgressFraction;
        // ACTION_UP and ACTION_CANCEL also report the final value.
        updateFromTouch(event.x, event.y)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {

                isDragging = false
                listener?.onSeekFinished(calculatedProgress.toFloat())
            }
        }
        return true
    }


    /**
     * Converts an absolute size to a fraction without notifying the listener; with range 4..40, a
     * size of 13 gives 0.25, which snaps to 2/9 and shows 12.
     */
    fun setAbsoluteProgress(newSize: Float) {
        setProgressFraction((newSize-minValue)/(maxValue-minValue),true)
    }

    fun setTextSizeSeekBarListener(listener: Listener?) {
        this.listener = listener
    }


    /**
     * onProgressChanged fires on each snapped update during a drag, and onSeekFinished fires once
     * when the touch is released or cancelled.
     */
    interface Listener{
        fun onSeekFinished(progress:Float)
        fun onProgressChanged(progress:Float)
    }

    companion object {
        private val TAG = TextSizeSeekBar::class.java.simpleName
    }
}
