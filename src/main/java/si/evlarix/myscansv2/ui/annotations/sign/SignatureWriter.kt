package si.evlarix.myscansv2.ui.annotations.sign

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Draws strokes as filled variable-width outlines; width falls as speed rises. Prefixes: ll = two
 * samples back, l = previous, n = newest.
 */
class SignatureWriter(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var pointCount: Int = 0
    var llTime: Long = 0
    var llPoint: PointF = PointF()
    var llNormal: PointF = PointF()
    var llAvg: PointF = PointF()
    var lTime: Long = 0
    var lPoint: PointF = PointF()
    var lNormal: PointF = PointF()
    var nTime: Long = 0
    var nPoint: PointF = PointF()
    /**
     * Reset at each stroke start; only used to tell taps from strokes.
     */
    private var strokeLength: Float = 0f  // sum of segment length for current gesture
    var startPoint: PointF = PointF()

    var signatureBitmap: Bitmap? = null
        private set
    private var canvas: Canvas? = null
    private var tool: SignatureActivity.ToolType = SignatureActivity.ToolType.PEN
    private var penColor: Int = 0

    // Painting classes
    private val paint = Paint() //Guide line
    private val paintSignature = Paint() //Signature writer

    // Drawing path
    private val path = Path() //Guide line
    private val pathSignature = Path() //Signature writer point
    var normalV = PointF()
    var avgV = PointF()

    // States
    private var inAction = false

    /**
     * The guide line is drawn every frame and never reaches the bitmap, so it is not saved.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draws the dashed guiding line UNDER the signature
        canvas.drawPath(path, paint)

        // Draw the signature bitmap above the guiding line
        if (signatureBitmap != null)
            canvas.drawBitmap(signatureBitmap!!, 0f, 0f, null)

    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        path.reset() // Start path from beginning
        path.moveTo((width * 0.1f), (height * 0.7f))
        path.lineTo((width * 0.9f), (height * 0.7f))

        // A new size discards the drawing: the old bitmap is recycled and replaced by an empty
        // one.
        if (changed) { // When something changed in layout... create new bitmap - new size
            if (signatureBitmap != null && !signatureBitmap!!.isRecycled) signatureBitmap!!.recycle()
            signatureBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
            if (signatureBitmap != null) canvas = Canvas(signatureBitmap!!) // Attach canvas
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A second finger ends the stroke at once; later MOVE events are ignored until the next
        // DOWN.
        if (event.pointerCount > 1) {          // two fingers?
            inAction = false                 // abort current stroke
            commitStroke()                   // cleanup
        }
        when (event.action) {
            // ───────── Finger/pen DOWN ─────────
            MotionEvent.ACTION_DOWN -> {
                // Guard stops a repeated DOWN from restarting a stroke already in progress.
                if (!inAction) {
                    startStroke(event.x, event.y, event.eventTime)
                    inAction = true
                }
                invalidate()
            }

            // ───────── Finger/pen MOVE ─────────
            MotionEvent.ACTION_MOVE -> {
                if (inAction) {
                    addPoint(event.x, event.y, event.eventTime)
                }
                invalidate() // refresh screen
            }

            // ───────── Finger/pen UP or CANCEL ─────────
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (inAction) {
                    commitStroke()
                }
                inAction = false
                invalidate()
            }

            else -> invalidate()
        }
        return true // We have some work to do
    }

    /**
     * Clear signature
     */
    fun clear() {
        pathSignature.reset() // Start path from beginning
        if (signatureBitmap != null) signatureBitmap!!.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    /**
     * Adds point to the current sequence - bezier curve fitting
     *
     * @param ex Event X
     * @param ey Event Y
     * @param eventTime Event time
     */
    private fun addPoint(ex: Float, ey: Float, eventTime: Long) {
        // Shifts the three-sample window; the segment drawn runs from ll to l, one sample behind
        // the finger.
        llTime = lTime
        llPoint.set(lPoint)
        llNormal.set(lNormal)

        lTime = nTime
        lPoint.set(nPoint)

        nTime = eventTime
        nPoint.set(ex, ey)

        val dt_p = nTime - lTime
        computeStrokeWidth(lPoint.x, lPoint.y, nPoint.x, nPoint.y, dt_p)
        lNormal.set(normalV)

        // Zero ll normal means the stroke's first segment, or a still/zero-time sample; a dot caps
        // it instead of a segment.
        if (llNormal.x == 0f && llNormal.y == 0f) {
            addDot(lPoint.x, lPoint.y, lNormal)
            llAvg.set(lNormal)
        } else {
            averageVector(llNormal, lNormal)
            drawSegment(llPoint, lPoint, llAvg, avgV)
            llAvg.set(avgV)
        }

        // Ink is flushed to the bitmap per sample, so the path only ever holds the latest piece.
        pointCount += 1
        flushInk()
    }

    /**
     * Builds a closed outline: edge across cP, curve to oP, edge across oP, curve back. Control
     * points sit 0.3 × segment length along the tangent.
     */
    private fun drawSegment(cP: PointF, oP: PointF, cE: PointF, oE: PointF) {
        val nP = PointF()
        val nE = PointF()
        perpendicular(cE, nP)
        perpendicular(oE, nE)
        val v = PointF(cP.x - oP.x, cP.y - oP.y)
        // Dividing by the normal length makes the control offset independent of width; a zero
        // normal would give infinity.
        val fCo = v.length() * 0.3f / (nP.length())
        val fCm = v.length() * 0.3f / (nE.length())
        pathSignature.moveTo(cP.x + cE.x / 2f, cP.y + cE.y / 2f)
        pathSignature.lineTo(cP.x - cE.x / 2f, cP.y - cE.y / 2f)
        pathSignature.cubicTo(
            cP.x - cE.x / 2f - nP.x * fCo, cP.y - cE.y / 2f - nP.y * fCo,
            oP.x - oE.x / 2f + nE.x * fCm, oP.y - oE.y / 2f + nE.y * fCm,
            oP.x - oE.x / 2f, oP.y - oE.y / 2f
        )
        pathSignature.lineTo(oP.x + oE.x / 2f, oP.y + oE.y / 2f)
        pathSignature.cubicTo(
            oP.x + oE.x / 2f + nE.x * fCm, oP.y + oE.y / 2f + nE.y * fCm,
            cP.x + cE.x / 2f - nP.x * fCo, cP.y + cE.y / 2f - nP.y * fCo,
            cP.x + cE.x / 2f, cP.y + cE.y / 2f
        )

        strokeLength += v.length()     // ← accumulate
    }

    private fun startStroke(ex: Float, ey: Float, eventTime: Long) {
        strokeLength = 0f
        pointCount = 0
        nTime = eventTime
        nPoint.set(ex, ey)
        llNormal.set(0f, 0f)
        lNormal.set(0f, 0f)
        llPoint.set(0f, 0f)
        lPoint.set(0f, 0f)
        startPoint.set(ex, ey)
    }

    private fun commitStroke() {
        // The end cap uses the last averaged width; taps and strokes under the length threshold
        // get a fixed dot instead.
        if ((llNormal.x != 0f || llNormal.y != 0f) && !isSmallStroke()) {
            addDot(lPoint.x, lPoint.y, llAvg)
        } else {
            // very short mark → draw a dot
            val diameter = resources.displayMetrics.density * 3

            pathSignature.addCircle(nPoint.x, nPoint.y, diameter, Path.Direction.CW)
        }
        flushInk()
    }

    private fun flushInk() {
        // Throws if called before the first layout made the canvas.
        canvas!!.drawPath(pathSignature, paintSignature)
        pathSignature.reset()
    }

    /**
     * Normal vector avg.
     * Stores the sum of vA and vB in avgV and scales it to the average of their lengths.
     *
     * @param vA Curve normal vector
     * @param vB Current normal vector
     */
    private fun averageVector(vA: PointF, vB: PointF) {
        avgV.x = vA.x + vB.x
        avgV.y = vA.y + vB.y
        // Direction comes from the sum, length from the mean: lengths 4 and 6 give a length of 5.
        val sv = (vA.length() + vB.length()) / 2f
        val fS = sv / (avgV.length())

        avgV.x *= fS
        avgV.y *= fS
    }

    /**
     * Computes normalV as the segment normal scaled to the velocity dependent stroke width of the current tool
     *
     * @param pX Previous point X
     * @param pY Previous point Y
     * @param nX Next point X
     * @param nY Next point Y
     * @param dt Delta time in milliseconds
     */
    private fun computeStrokeWidth(pX: Float, pY: Float, nX: Float, nY: Float, dt: Long) {
        normalV.x = -(nY - pY)
        normalV.y = nX - pX
        val dr = normalV.length()
        // Speed in px/s, e.g. 10 px in 20 ms gives 500.
        val vt = dr / (dt / (1000f))

        // Tool settings
        val tVtWm = 170
        val pSt_p = 100

        // width -> w
        var w = 0f
        if (vt > 0 && dr > 0 && dt > 0) {
            val defDpi = resources.displayMetrics.density  // default is equal to medium scale dpi...
            if (tool == SignatureActivity.ToolType.PEN) {
                val mw = 13 * defDpi
                val nw = 1 * defDpi
                // Pen: 1 px width per 170 px/s, clamped to 1..13 dp; faster means thicker here.
                w = vt / tVtWm // velocity based stroke width
                if (w > mw) {
                    w = mw
                } else if (w < nw) {
                    w = nw
                }
            } else if (tool == SignatureActivity.ToolType.PENCIL) {
                val mw = 15 * defDpi
                val nw = 2 * defDpi
                // Pencil: full 15 dp when still, thinning with speed, floor 2 dp. E.g. density 1,
                // vt 750: 15 × (1 − 0.5) = 7.5.
                w = mw * (1f - Math.min(1f, vt / pSt_p / mw))
                if (w < nw) w = nw
            }

            // Rescales the perpendicular so its length equals the width w.
            normalV.x *= w / dr
            normalV.y *= w / dr
        } else {
            // Zero normal marks a sample with no motion or no elapsed time; addPoint treats it as
            // a start.
            normalV.x = 0f
            normalV.y = 0f
        }
    }

    /**
     * Perpendicular vector. Note: target is not normalized!
     *
     * @param source The source vector
     * @param target The perpendicular vector
     */
    private fun perpendicular(source: PointF, target: PointF) {
        target.set(-source.y, source.x)
    }

    /**
     * Add circle to a path with radius normal/2
     *
     * @param x Dot (circle) center X in path
     * @param y Dot (circle) center Y in path
     * @param normal The normal that will set radius to its middle size
     */
    private fun addDot(x: Float, y: Float, normal: PointF) {
        pathSignature.addCircle(x, y, normal.length() / 2f, Path.Direction.CW)
    }

    /**
     * Stroke shorter than this (in display-pixels) will be treated as a tap-dot
     */
    private fun isSmallStroke(): Boolean {
        // E.g. 1000 px wide gives a 5 px threshold.
        val thresholdPx = width * 0.005f     // 0.5 % of the widget’s width
        return strokeLength < thresholdPx
    }


    /*
     * Public functionality
     */

    /**
     * Set the current tool and pen color
     *
     * @param tool The type of the tool (pen or pencil)
     * @param color The color of the drawing pen
     */
    fun setToolAndColor(tool: SignatureActivity.ToolType, color: Int) {
        this.tool = tool
        penColor = color
        paintSignature.color = penColor
    }

    /**
     * Create new instance of a drawable flat signature
     */
    init {
        // Init the painting classes
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(10f, 20f), 0f) // Dashed line

        paintSignature.style = Paint.Style.FILL_AND_STROKE
        // The extra stroke slightly widens the filled outline and smooths seams between segments.
        paintSignature.strokeWidth = 2f
        paintSignature.color = Color.BLACK
        paintSignature.isAntiAlias = true
    }
}
