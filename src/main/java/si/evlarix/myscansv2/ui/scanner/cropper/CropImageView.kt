/*
 * Shows a bitmap with an adjustable crop outline and hands touch gestures to an EdgeController,
 * which holds the crop edges in normalized form. Each touch event feeds the controller (the press
 * as a position relative to the bitmap's top-left corner, moves as deltas from the previous
 * event), reads the normalized edges back, reports them to the listener and requests a redraw.
 * Drawing takes place in the bitmap's translated coordinate space. Each draw also reports the
 * controller's selected point, scaled back into view coordinates, or a cleared selection. The
 * bitmap rectangle comes from BasicImageView through onBitmapRectChanged, which resizes the
 * controller and reapplies the current edges.
 */
package si.evlarix.myscansv2.ui.scanner.cropper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import appresources.ColorRes
import cropping.EdgeController
import extensions.getThemeColor
import geometry.PolygonIconHelper
import si.evlarix.myscansv2.ui.common.BasicImageView
import kotlin.math.max

class CropImageView(context: Context, attrs: AttributeSet?): BasicImageView(context, attrs) {
    companion object {
        private val TAG = CropImageView::class.java.simpleName
    }

    /**
     * Receives edge updates after every touch event and selection updates on every draw while a
     * bitmap is loaded.
     */
    interface CropImageViewListener {
        fun onEdgesChanged(normalizedEdges: FloatArray)

        /**
         * Gets called when a crop point is selected.
         *
         * @param x the x-coordinate in view coordinates
         * @param y the y-coordinate in view coordinates
         */
        fun onPointSelected(x: Float, y: Float)

        fun onSelectionCleared()
    }

    private val outlinePaint = Paint()
    private val gridPaint = Paint()
    private val maskPaint = Paint()
    private var lastX = 0.0f
    private var lastY = 0.0f
    private val edgeController = EdgeController()
    /**
     * Current crop edges as eight normalized floats; replaced on every touch event and by
     * setNormalizedEdges, and pushed into the controller again whenever the bitmap rectangle
     * changes.
     */
    private var edges = FloatArray(8)
    /**
     * Reused buffer that getSelectedPoint fills on each draw, so no array is allocated per frame.
     */
    private val touchPoint = FloatArray(2)
    private var listener: CropImageViewListener? = null

    init {
        val density = resources.displayMetrics.density
        outlinePaint.isAntiAlias = true
        outlinePaint.color = context.getThemeColor(ColorRes.cv_cropOutline_color)
        // Dashes of 10 dp on and 6 dp off, scaled by density so the pattern keeps the same
        // physical size on every screen.
        gridPaint.pathEffect = DashPathEffect(floatArrayOf(10 * density, density * 6), 0f)
        gridPaint.isAntiAlias = true
        gridPaint.color = context.getThemeColor(ColorRes.cv_cropOutlineGrid_color)
        maskPaint.color = Color.BLACK
        this.setOnTouchListener { view, motionEvent ->
            onTouch(
                view,
                motionEvent
            )
        }
    }

    private fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // The press goes in relative to the bitmap's top-left corner, while moves below go
                // in as deltas, so lastX and lastY must be recorded here first.
                edgeController.onTouchDown(
                    motionEvent.x - bitmapRect.left,
                    motionEvent.y - bitmapRect.top
                )
                lastX = motionEvent.x
                lastY = motionEvent.y
            }
            MotionEvent.ACTION_MOVE -> {
                edgeController.onTouchMove(
                    motionEvent.x - lastX,
                    motionEvent.y - lastY
                )
                lastX = motionEvent.x
                lastY = motionEvent.y
            }
            MotionEvent.ACTION_UP -> edgeController.onTouchUp()
        }
        // Runs for every action, including ones not handled above, so the listener always receives
        // the controller's latest edges.
        edges = edgeController.getNormalizedEdges()
        listener?.onEdgesChanged(edges)
        invalidate()
        // Consuming the event keeps the MOVE and UP events coming after DOWN.
        return true
    }

    override fun onBitmapRectChanged(rect: RectF) {
        // The controller works in pixels of the displayed bitmap, so its size is refreshed and the
        // current edges are reapplied to map them onto the new rectangle.
        edgeController.setViewSize(bitmapRect.width().toInt(), bitmapRect.height().toInt())
        edgeController.setNormalizedEdges(edges)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(bitmapImage != null) {
            canvas.save()
            canvas.translate(bitmapRect.left, bitmapRect.top)
            // An invalid shape switches the outline to the grid color, which gives feedback while
            // a corner is dragged.
            if (PolygonIconHelper.isValidPolygon(edges)) {
                outlinePaint.color = context.getThemeColor(ColorRes.cv_cropOutline_color)
            } else {
                outlinePaint.color = context.getThemeColor(ColorRes.cv_cropOutlineGrid_color)
            }
            // Sizes scale with the larger view side; for example, a 1080x1920 view gives m = 38.4
            // and 0.07 * m = 2.688.
            val m = max(width, height) * 0.02f
            edgeController.draw(canvas, outlinePaint, gridPaint, maskPaint, 0.07f * m, m)
            canvas.restore()

            // Float.MIN_VALUE in the first slot means no point is selected
            edgeController.getSelectedPoint(touchPoint)
            // Selection is reported on every draw, so a listener gets repeated calls while a point
            // stays selected. For example, a point at 0.5, 0.25 in a 1000x800 rect at left 40, top
            // 100 is reported at 540, 300.
            if (touchPoint[0] != Float.MIN_VALUE) {
                listener?.onPointSelected(
                    bitmapRect.left + touchPoint[0] * bitmapRect.width(),
                    bitmapRect.top + touchPoint[1] * bitmapRect.height()
                )
            } else {
                listener?.onSelectionCleared()
            }
        }
    }

    fun setNormalizedEdges(normalizedEdges: FloatArray) {
        // The copy keeps later writes to the caller's array out of this view's state.
        edges = normalizedEdges.copyOf()
        edgeController.setNormalizedEdges(edges)
        invalidate()
    }

    fun setCropImageViewListener(listener: CropImageViewListener?) {
        this.listener = listener
    }
}
