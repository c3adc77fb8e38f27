/*
 * Shows a bitmap with a draggable crop selection, and an eraser that clears pixels of that bitmap
 * itself. The selection is held in bitmap pixels in selectionRect. updateArrowBounds maps it
 * through bitmapMatrix into screenSelectionRect and places four edge handles around it, so it must
 * run after every change to the selection or to the image rect. onTouchEvent routes each gesture
 * by selectedTool: in crop mode a handle picked on down is dragged, and moveSelection converts the
 * screen deltas to image pixels and rejects invalid moves; in any other mode touches become
 * cleared line segments on the bitmap. Both paths share lastTouchX/lastTouchY with the magnifier
 * circle drawn in onDraw, and changes are reported through StampCropperListener.
 */
package si.evlarix.myscansv2.ui.annotations.stampcropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import kotlin.math.abs
import resources.ColorRes
import resources.DrawableResources
import si.evlarix.myscansv2.ui.common.BasicImageView
import utils.DimensionUtils

// Rules for adjusting crop rect selection:
// Width and height cannot shrink below half of 48dp.
// Rect edges cannot be dragged outside the image.
class StampCropperImageView(context: Context, attrs: AttributeSet?) : BasicImageView(context, attrs) {

    /**
     * Receives selection changes and eraser touch events; while null, those events are only
     * applied inside the view.
     */
    private var listener: StampCropperListener? = null
    private val rectSelectedPaint = Paint()
    private val rectUnselectedPaint = Paint()
    /**
     * Fills the image area before the bitmap is drawn, so pixels cleared by the eraser show as
     * white on screen.
     */
    private val bgPaint = Paint()
    /**
     * CLEAR transfer mode makes every stroke set bitmap pixels to transparent instead of painting
     * a color; its stroke width is in bitmap pixels.
     */
    private val eraserPaint = Paint()
    /**
     * Fill for the circle that previews the eraser size in magnifier mode.
     */
    private val magnifierPaint = Paint()

    /**
     * Selection in bitmap pixel coordinates; moveSelection changes it in place, so a rect passed
     * to setSelectionData changes as the user drags.
     */
    var selectionRect = RectF()
    var selectedTool = ImageEditTools.Tool.CROP
    /**
     * Screen-space copy of selectionRect, recomputed only in updateArrowBounds and used to draw
     * the outline.
     */
    var screenSelectionRect = RectF()

    /**
     * Handle drawables; their bounds are both the drawing area and the touch target checked on
     * ACTION_DOWN.
     */
    var arrowLeft: Drawable? = null
    var arrowTop: Drawable? = null
    var arrowRight: Drawable? = null
    var arrowBottom: Drawable? = null
    /**
     * Handle grabbed by the current crop gesture, or null when no handle was hit or the gesture
     * has ended.
     */
    var selectedArrow: Drawable? = null
    /**
     * Previous touch in view coordinates, written at the end of every touch event in both tool
     * modes and read for drag deltas, eraser segments and the magnifier circle.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * When true, onDraw shows only the image and an eraser-size circle at the last touch, hiding
     * the selection and handles.
     */
    var drawForMagnifier = false

    init {
        bgPaint.color = Color.WHITE
        bgPaint.style = Paint.Style.FILL

        rectSelectedPaint.color =
            DimensionUtils.resolveColor(context, ColorRes.sc_cropper_rect_selected_color)
        rectSelectedPaint.style = Paint.Style.STROKE
        rectSelectedPaint.strokeWidth = DimensionUtils.dpToPx(context, 2f)

        rectUnselectedPaint.color =
            DimensionUtils.resolveColor(context, ColorRes.sc_cropper_rect_unselected_color)
        rectUnselectedPaint.style = Paint.Style.STROKE
        rectUnselectedPaint.strokeWidth = DimensionUtils.dpToPx(context, 2f)

        eraserPaint.color = Color.TRANSPARENT
        eraserPaint.style = Paint.Style.FILL_AND_STROKE
        // Starting width only; onBitmapRectChanged recomputes it from the displayed scale.
        eraserPaint.strokeWidth = DimensionUtils.dpToPx(context, 24f)
        eraserPaint.strokeJoin = Paint.Join.ROUND
        eraserPaint.strokeCap = Paint.Cap.ROUND
        eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        magnifierPaint.color = Color.LTGRAY
        magnifierPaint.style = Paint.Style.FILL_AND_STROKE

        arrowLeft = ContextCompat.getDrawable(context, DrawableResources.ic_cropper_stamp_arrows_horizontal)
        arrowTop = ContextCompat.getDrawable(context, DrawableResources.ic_cropper_stamp_arrows_vertical)
        arrowRight = ContextCompat.getDrawable(context, DrawableResources.ic_cropper_stamp_arrows_horizontal)
        arrowBottom = ContextCompat.getDrawable(context, DrawableResources.ic_cropper_stamp_arrows_vertical)
    }

    /**
     * Centers a 48dp square handle on the midpoint of each screen edge. Example: at density 2 the
     * size is 96px, so a left edge at 200 with centerY 500 gives left handle bounds 152..248 by
     * 452..548; the Int conversion can shift bounds by under a pixel.
     */
    private fun updateArrowBounds() {
        bitmapMatrix.mapRect(screenSelectionRect, selectionRect)

        val size = DimensionUtils.dpToPx(context, 48f)
        arrowLeft?.setBounds(
            (screenSelectionRect.left - (size / 2)).toInt(),
            (screenSelectionRect.centerY() - (size / 2)).toInt(),
            (screenSelectionRect.left + (size / 2)).toInt(),
            (screenSelectionRect.centerY() + (size / 2)).toInt()
        )

        arrowRight?.setBounds(
            (screenSelectionRect.right - (size / 2)).toInt(),
            (screenSelectionRect.centerY() - (size / 2)).toInt(),
            (screenSelectionRect.right + (size / 2)).toInt(),
            (screenSelectionRect.centerY() + (size / 2)).toInt()
        )

        arrowTop?.setBounds(
            (screenSelectionRect.centerX() - (size / 2)).toInt(),
            (screenSelectionRect.top - (size / 2)).toInt(),
            (screenSelectionRect.centerX() + (size / 2)).toInt(),
            (screenSelectionRect.top + (size / 2)).toInt()
        )

        arrowBottom?.setBounds(
            (screenSelectionRect.centerX() - (size / 2)).toInt(),
            (screenSelectionRect.bottom - (size / 2)).toInt(),
            (screenSelectionRect.centerX() + (size / 2)).toInt(),
            (screenSelectionRect.bottom + (size / 2)).toInt()
        )
    }

    /**
     * Keeps the eraser 24dp wide on screen: eraseRatio is bitmap pixels per screen pixel, so a
     * 2000px bitmap shown 1000px wide gives 2, and a 72px stroke (24dp at density 3) becomes 144
     * bitmap pixels. With no bitmap the ratio is 1.
     */
    override fun onBitmapRectChanged(bitmapR: RectF) {
        updateArrowBounds()

        val eraseRatio =
            bitmapImage?.let { it.width / bitmapRect.width() } ?: 1f

        eraserPaint.strokeWidth = DimensionUtils.dpToPx(context, 24f) * eraseRatio
    }

    /**
     * Applies a screen-pixel drag to the selection edges after scaling each delta to bitmap
     * pixels; with no bitmap every delta becomes 0. A change is dropped for a whole axis when that
     * side would end shorter than half of 48dp in pixels, and for a single edge when that edge
     * would leave 0..bitmap size. The listener is notified after every call, even when nothing
     * moved.
     */
    private fun moveSelection(deltaLeft: Float, deltaTop: Float, deltaRight: Float, deltaBottom: Float) {
        // Step 1 - check against minimum size
        val deltaLeftImage = deltaLeft / bitmapRect.width() * (bitmapImage?.width ?: 0)
        val deltaTopImage = deltaTop / bitmapRect.height() * (bitmapImage?.height ?: 0)
        val deltaRightImage = deltaRight / bitmapRect.width() * (bitmapImage?.width ?: 0)
        val deltaBottomImage = deltaBottom / bitmapRect.height() * (bitmapImage?.height ?: 0)

        val limit = DimensionUtils.dpToPx(context, 48f)
        var selectionLeftFix = deltaLeftImage
        var selectionTopFix = deltaTopImage
        var selectionRightFix = deltaRightImage
        var selectionBottomFix = deltaBottomImage

        // Example: 48dp = 96px gives a threshold of 48; with left 100 and right 160, dragging left
        // by +20 would leave width 40, so both horizontal changes are zeroed. abs keeps the test
        // meaningful even if the edges cross.
        if (abs((selectionRect.left + deltaLeftImage) - (selectionRect.right + deltaRightImage)) < (limit / 2)) {
            selectionLeftFix = 0f
            selectionRightFix = 0f
        }
        if (abs((selectionRect.top + deltaTopImage) - (selectionRect.bottom + deltaBottomImage)) < (limit / 2)) {
            selectionTopFix = 0f
            selectionBottomFix = 0f
        }

        // Check against bounds
        val lowerLimitX = 0f
        val upperLimitX = bitmapImage?.width?.toFloat() ?: 0f

        // Each edge is tested on its own, and a drag past the border is rejected whole rather than
        // stopped at the border, so the edge stays where it was.
        val finalLeftFix = if ((selectionRect.left + selectionLeftFix > upperLimitX) ||
            (selectionRect.left + selectionLeftFix < lowerLimitX)) 0f else selectionLeftFix
        val finalRightFix = if ((selectionRect.right + selectionRightFix > upperLimitX) ||
            (selectionRect.right + selectionRightFix < lowerLimitX)) 0f else selectionRightFix

        val lowerLimitY = 0f
        val upperLimitY = bitmapImage?.height?.toFloat() ?: 0f

        val finalTopFix = if ((selectionRect.top + selectionTopFix > upperLimitY) ||
            (selectionRect.top + selectionTopFix < lowerLimitY)) 0f else selectionTopFix
        val finalBottomFix = if ((selectionRect.bottom + selectionBottomFix > upperLimitY) ||
            (selectionRect.bottom + selectionBottomFix < lowerLimitY)) 0f else selectionBottomFix

        selectionRect.set(
            selectionRect.left + finalLeftFix,
            selectionRect.top + finalTopFix,
            selectionRect.right + finalRightFix,
            selectionRect.bottom + finalBottomFix
        )
        // Handles and outline must follow the new rect before the redraw is requested.
        updateArrowBounds()
        postInvalidate()
        listener?.onSelectionChanged()
    }

    /**
     * Draws straight into the bitmap, so erasing changes that Bitmap object permanently;
     * Canvas(bitmap) requires a mutable bitmap, and coordinates are bitmap pixels.
     */
    private fun drawEraseLine(left: Float, top: Float, right: Float, bottom: Float) {
        bitmapImage?.let {
            val canvas = Canvas(it)
            canvas.drawLine(left, top, right, bottom, eraserPaint)
            postInvalidate()
        }
    }

    /**
     * Order matters: background, then the bitmap via super, then overlays, so erased pixels appear
     * white and the outline sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(bitmapRect, bgPaint)
        super.onDraw(canvas)
        if (drawForMagnifier) {
            // Screen pixels per bitmap pixel, the inverse of eraseRatio, turning the stroke width
            // back into screen size so the circle matches what one stroke clears.
            val ratio = bitmapImage?.let { bitmapRect.width() / it.width } ?: 1f
            canvas.drawCircle(lastTouchX, lastTouchY, eraserPaint.strokeWidth / 2f * ratio, magnifierPaint)
        } else {
            if (bitmapImage != null) {
                // Only the crop tool shows handles; other tools draw just the outline in the
                // unselected color.
                if (selectedTool == ImageEditTools.Tool.CROP) {
                    canvas.drawRect(
                        screenSelectionRect,
                        rectSelectedPaint
                    )
                    arrowLeft?.draw(canvas)
                    arrowTop?.draw(canvas)
                    arrowRight?.draw(canvas)
                    arrowBottom?.draw(canvas)
                } else {
                    canvas.drawRect(
                        screenSelectionRect,
                        rectUnselectedPaint
                    )
                }
            }
        }
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of each gesture after
     * ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (selectedTool) {
            ImageEditTools.Tool.CROP -> listenForTouchInCrop(event)
            else -> listenForTouchEraser(event)
        }
        return true
    }

    private fun listenForTouchInCrop(event: MotionEvent) {
        // Truncated to Int for Rect.contains against the handle bounds.
        val touchX = event.x.toInt()
        val touchY = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // First match wins in the order left, top, right, bottom, which decides the
                // grabbed handle where handles overlap on a small selection; a miss leaves
                // selectedArrow null, so the following moves are ignored.
                when {
                    arrowLeft?.bounds?.contains(touchX, touchY) == true -> {
                        selectedArrow = arrowLeft
                    }
                    arrowTop?.bounds?.contains(touchX, touchY) == true -> {
                        selectedArrow = arrowTop
                    }
                    arrowRight?.bounds?.contains(touchX, touchY) == true -> {
                        selectedArrow = arrowRight
                    }
                    arrowBottom?.bounds?.contains(touchX, touchY) == true -> {
                        selectedArrow = arrowBottom
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedArrow = null
            }
            MotionEvent.ACTION_MOVE -> {
                selectedArrow?.let {
                    // Deltas are measured from the previous event, since lastTouch is also set on
                    // DOWN; left and right handles use only X, top and bottom only Y.
                    val deltaX = (touchX - lastTouchX)
                    val deltaY = (touchY - lastTouchY)

                    if (it == arrowLeft) {
                        moveSelection(deltaX, 0f, 0f, 0f)
                    } else if (it == arrowTop) {
                        moveSelection(0f, deltaY, 0f, 0f)
                    } else if (it == arrowRight) {
                        moveSelection(0f, 0f, deltaX, 0f)
                    } else if (it == arrowBottom) {
                        moveSelection(0f, 0f, 0f, deltaY)
                    }
                }
            }
        }
        // Saved after handling so the next MOVE measures from this event.
        lastTouchX = touchX.toFloat()
        lastTouchY = touchY.toFloat()
    }

    /**
     * Converts the current and previous touch from view to bitmap pixels and clears the segment
     * between them. Example: with image rect left 50 and width 500 and a bitmap 1000 wide, touch x
     * 300 maps to (300-50)/500*1000 = 500.
     */
    private fun listenForTouchEraser(event: MotionEvent) {
        val touchX = event.x - bitmapRect.left
        val touchY = event.y - bitmapRect.top
        val lastImageTouchX = lastTouchX - bitmapRect.left
        val lastImageTouchY = lastTouchY - bitmapRect.top
        // Get screen touch point as image point
        var left = 0f
        var top = 0f
        var right = 0f
        var bottom = 0f
        bitmapImage?.let {
            left = it.width * (touchX / bitmapRect.width())
            top = it.height * (touchY / bitmapRect.height())
            right = it.width * (lastImageTouchX / bitmapRect.width())
            bottom = it.height * (lastImageTouchY / bitmapRect.height())
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Zero-length segment at the down point, so erasing happens before any movement.
                drawEraseLine(left, top, left, top)
                // The listener gets view coordinates, not bitmap pixels.
                listener?.onTouchPoint(event.x, event.y)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                listener?.onTouchEnded()
            }
            MotionEvent.ACTION_MOVE -> {
                drawEraseLine(left, top, right, bottom)
                listener?.onTouchPoint(event.x, event.y)
            }
        }
        lastTouchX = event.x
        lastTouchY = event.y
    }

    fun setNewImage(bitmap: Bitmap?) {
        setBitmap(bitmap)
        postInvalidate()
    }

    /**
     * Only stores the tool; the next onDraw and touch event use it.
     */
    fun setSelectedToolData(st: ImageEditTools.Tool) {
        selectedTool = st
    }

    /**
     * Keeps a reference to sr itself, then places the handles; later drags change this same
     * object.
     */
    fun setSelectionData(sr: RectF) {
        selectionRect = sr
        updateArrowBounds()
        postInvalidate()
    }

    fun setStampCropperImageViewListener(listener: StampCropperListener?) {
        this.listener = listener
    }

    /**
     * onSelectionChanged follows each moveSelection call; onTouchPoint follows eraser down and
     * move with view coordinates; onTouchEnded follows eraser up or cancel.
     */
    interface StampCropperListener {
        fun onSelectionChanged()
        fun onTouchPoint(x: Float, y: Float)
        fun onTouchEnded()
    }
}
