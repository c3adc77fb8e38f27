/*
 * Shows a bitmap scaled to fit and centered, and lets the user annotate it with pen and blur
 * strokes and with items kept in an AnnotationItemsLayer whose events are passed on to
 * ImageViewListener. A parent feeds touches to handleTouchEvent, which maps them into this view's
 * unscaled coordinates and routes them according to the current tool. Finished pen and blur
 * strokes are drawn through imageCanvas straight into the bitmap, while items stay in their layer
 * and are drawn over it. Setting a text editing tool zooms and rotates the whole view onto the
 * selected item, and clearing it animates back.
 */
package si.evlarix.myscansv2.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import ee.DimensionUtils
import ee.ImageRotator
import fe.BlurLayer
import fe.PenLayer
import zd.AnnotationItem
import zd.AnnotationsData

class AnnotationsImageView : View {

    private var manipulatingItem = false
    private val imageRegion = RectF()
    private val imageMatrix = Matrix()
    /**
     * After setBitmap this canvas wraps the current bitmap, so strokes drawn on it change the
     * bitmap's pixels; Canvas(Bitmap) needs a mutable bitmap.
     */
    var imageCanvas: Canvas = Canvas()
    private val matrixValues = FloatArray(9)
    private var bitmap: Bitmap? = null
    private val bitmapPaint = Paint()
    private var listener: ImageViewListener? = null
    private var annotationTool: AnnotationPalette.AnnotationTool? = null
    private var textEditingTool: AnnotationPalette.TextEditingTool? = null
    var itemsLayer: AnnotationItemsLayer
    var penLayer: PenLayer = PenLayer()
    var penSizeDp = 1.0f
    /**
     * 0 is a fully transparent color until applyPenSettings sets one.
     */
    var penColor = 0
    var blurLayer: BlurLayer = BlurLayer()
    var blurSizeDp = 1.0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        itemsLayer = AnnotationItemsLayer(context)
        itemsLayer.setListener(object : AnnotationItemsLayer.AnnotationItemsLayerListener {
            override fun onItemSelected(item: AnnotationItem) {
                listener?.onItemSelected(item)
            }

            override fun onItemAdded(item: AnnotationItem) {
                listener?.onItemAdded(item)
            }

            override fun onItemMoved(item: AnnotationItem) {
                listener?.onItemMoved(item)
            }

            override fun onItemReplaced(orgItem: AnnotationItem, newItem: AnnotationItem) {
                listener?.onItemReplaced(orgItem, newItem)
            }

            override fun onItemRemoved(item: AnnotationItem) {
                listener?.onItemRemoved(item)
            }
        })
    }

    /**
     * Does nothing without a text editing tool; the work is posted so it runs later on the UI
     * thread with the selection and size current at that moment.
     */
    fun requestRegionAnimation() {
        if (textEditingTool == null) {
            return
        }
        // Zoom and rotate the view so the selected item fills the area above the bottom inset
        post {
            val activeItem = itemsLayer.getSelectedItem()
            val itemRegion = activeItem?.getRegion(imageMatrix)
            val item = itemsLayer.getSelectedItem()?.getItem()

            if (itemRegion != null && item != null && itemRegion.width() > 0) {
                val footerHeight = listener?.getBottomInset() ?: 0
                val targetWidth = width
                val targetHeight = height - footerHeight
                // The item's on-screen region is fitted into the view minus the bottom inset, and
                // the zoom is targetSize[0] over the item width, times 0.85 for a margin. For
                // example, a 200 px wide item with targetSize[0] of 1000 gives 1000 / 200 * 0.85 =
                // 4.25.
                val targetSize = ImageRotator.fitSize(itemRegion.width(), itemRegion.height(), targetWidth.toFloat(), targetHeight.toFloat())

                val targetScale = targetSize[0] / itemRegion.width() * 0.85f
                // Offset from the item's center to the image center, which is also the view center
                // where scaling pivots by default; it is rotated by the item's rotation to match
                // the counter-rotated view, then scaled.
                val tx = imageRegion.centerX() - itemRegion.centerX()
                val ty = imageRegion.centerY() - itemRegion.centerY()
                val r = FloatArray(2)
                AnnotationItem.rotatePoint(tx, ty, item.getRotation(), 0.0f, 0.0f, r)

                val translateX = r[0] * targetScale
                // Shifting up by half the footer centers the item in the space above it, e.g. a
                // 200 px inset moves it up 100 px.
                val translateY = r[1] * targetScale + -footerHeight.toFloat() / 2.0f

                animate()
                    .scaleX(targetScale)
                    .scaleY(targetScale)
                    .translationX(translateX)
                    .translationY(translateY)
                    .rotation(-item.getRotation())
            }
        }
    }

    /**
     * Drops the bitmap and clears all three layers; imageCanvas, the image region and the view
     * transform are left as they were.
     */
    fun reset() {
        setBitmap(null)
        blurLayer.reset()
        penLayer.reset()
        itemsLayer.clear()
    }

    private fun animateReset() {
        animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .translationX(0.0f)
            .translationY(0.0f)
            .rotation(0.0f)
    }

    /**
     * Immediate counterpart of animateReset.
     */
    fun resetTransform() {
        scaleX = 1.0f
        scaleY = 1.0f
        translationX = 0.0f
        translationY = 0.0f
        rotation = 0.0f
    }

    fun handleTouchEvent(
        event: MotionEvent,
        touchEventViewScreenPosition: IntArray,
    ): Boolean {
        // A second finger cancels any pen or blur stroke in progress, and the event is reported as
        // unhandled.
        if (event.pointerCount != 1) {
            penLayer.clearStroke()
            blurLayer.clearStroke()
            return false
        }
        // Map the touch into this view's unscaled coordinates, historical points included
        val location = IntArray(2)
        getLocationOnScreen(location)
        location[0] -= touchEventViewScreenPosition[0]
        location[1] -= touchEventViewScreenPosition[1]
        // location is this view's screen offset from the view that received the touch. For
        // example, an offset of 50 with scale 2 gives -25, so touch x 250 maps to 250 / 2 - 25 =
        // 100.
        val offsetX = -location[0] / scaleX
        val offsetY = -location[1] / scaleY
        // The range includes historySize: the earlier indices replay the batched historical points
        // and the last pass uses the current point, all with the same action.
        for (i in 0..event.historySize) {
            var targetX = event.x / scaleX + offsetX
            var targetY = event.y / scaleY + offsetY
            if (i < event.historySize) {
                targetX = event.getHistoricalX(i) / scaleX + offsetX
                targetY = event.getHistoricalY(i) / scaleY + offsetY
            }
            // Whether the gesture moves an item is decided once, on down, by a hit test, and held
            // until up; with no tool set, every touch goes to the items layer.
            if (annotationTool != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    manipulatingItem = false
                    if (itemsLayer.isTouchingItem(targetX, targetY, imageMatrix)) {
                        manipulatingItem = true
                    }
                }
                if (manipulatingItem) {
                    itemsLayer.handleTouch(event, targetX, targetY, imageMatrix)
                } else if (annotationTool == AnnotationPalette.AnnotationTool.PEN) {
                    penLayer.handleTouch(event, targetX, targetY, imageMatrix)
                } else if (annotationTool == AnnotationPalette.AnnotationTool.BLUR) {
                    blurLayer.handleTouch(event, targetX, targetY, imageMatrix)
                }
            } else {
                itemsLayer.handleTouch(event, targetX, targetY, imageMatrix)
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            if (annotationTool != null && !manipulatingItem) {
                if (annotationTool == AnnotationPalette.AnnotationTool.PEN) {
                    val penTime = System.currentTimeMillis()
                    // Draws the finished stroke into the bitmap through imageCanvas with no
                    // matrix, then clears the stroke before the listener is told it is done.
                    penLayer.draw(imageCanvas, null)
                    penLayer.clearStroke()
                    Log.e(TAG, "pen draw time: " + (System.currentTimeMillis() - penTime))
                    if (listener != null) {
                        listener!!.onStrokeFinished()
                    }
                } else if (annotationTool == AnnotationPalette.AnnotationTool.BLUR) {
                    val blurTime = System.currentTimeMillis()
                    blurLayer.draw(imageCanvas, null)
                    blurLayer.clearStroke()
                    Log.e(TAG, "blur draw time: " + (System.currentTimeMillis() - blurTime))
                    if (listener != null) {
                        listener!!.onStrokeFinished()
                    }
                }
            }
            // Reset on every up so the next gesture starts undecided.
            manipulatingItem = false
        }
        postInvalidate()
        return true
    }

    /**
     * Screen pixels equal bitmap pixels times the matrix scale times the view scale, so dividing
     * by both turns the dp size into bitmap pixels; e.g. a dpToPx result of 8, a matrix scale of
     * 0.5 and a view scale of 2 give 8 / 0.5 / 2 = 8.
     */
    fun applyPenSettings(
        penColor: Int,
        penSizeDp: Float,
    ) {
        this.penColor = penColor
        this.penSizeDp = penSizeDp
        imageMatrix.getValues(matrixValues)
        val matrixScaleX = matrixValues[Matrix.MSCALE_X]
        val scaleX = scaleX
        val penWidth = DimensionUtils.dpToPx(context, penSizeDp)
        penLayer.setPenData(penColor, (penWidth / matrixScaleX) / scaleX)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmap == null) return
        if (!bitmap!!.isRecycled) {
            canvas.drawBitmap(bitmap!!, imageMatrix, bitmapPaint)
        }
        // Sizes are recomputed each frame so stroke widths follow any change of view scale or
        // matrix since the last one.
        applyPenSize()
        applyBlurSize()
        // Only the active tool's live stroke is drawn, the pen with the image matrix and the blur
        // with the image region; items are drawn last, on top.
        if (annotationTool == AnnotationPalette.AnnotationTool.PEN) {
            penLayer.draw(canvas, imageMatrix)
        } else if (annotationTool == AnnotationPalette.AnnotationTool.BLUR) {
            blurLayer.draw(canvas, imageRegion)
        }
        itemsLayer.draw(canvas, imageMatrix, true)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        refreshLayout()
        // After a size change, the zoom onto the edited item is computed again.
        if (textEditingTool != null) {
            requestRegionAnimation()
        }
    }

    fun setBlurToolData(blurSizeDp: Float) {
        this.blurSizeDp = blurSizeDp
        imageMatrix.getValues(matrixValues)
        val matrixScaleX = matrixValues[Matrix.MSCALE_X]
        val scaleX = scaleX
        // Same scaling as the pen width, turning the dp size into bitmap pixels.
        val blurWidth = DimensionUtils.dpToPx(context, blurSizeDp) / matrixScaleX / scaleX
        blurLayer.setBlurSize(blurWidth)
    }

    fun setAnnotationTool(tool: AnnotationPalette.AnnotationTool?) {
        annotationTool = tool
        postInvalidate()
    }

    private fun refreshLayout() {
        updateImageRegion()
    }

    private fun updateImageRegion() {
        // Without a bitmap, the previous region and matrix are kept.
        if (bitmap == null) {
            return
        }
        // Fits by aspect ratio: a 2000x1000 bitmap in a 1000x1500 view has ratio 2 > 0.67, so the
        // region is 1000x500 with its top at 500, and the matrix scales by 0.5 and translates by
        // (0, 500). The indexed assignment calls RectF.set(left, top, right, bottom).
        val imageBaseRatioWidth = bitmap!!.width.toFloat() / bitmap!!.height.toFloat()
        if (width.toFloat() / height.toFloat() < imageBaseRatioWidth) {
            imageRegion[0f, 0f, width.toFloat()] = width.toFloat() / imageBaseRatioWidth
        } else {
            imageRegion[0f, 0f, height.toFloat() * imageBaseRatioWidth] = height.toFloat()
        }
        imageRegion.offsetTo(
            (width - imageRegion.width()) / 2.0f,
            (height - imageRegion.height()) / 2.0f,
        )
        imageMatrix.reset()
        imageMatrix.postScale(
            imageRegion.width() / bitmap!!.width,
            imageRegion.height() / bitmap!!.height,
        )
        imageMatrix.postTranslate(imageRegion.left, imageRegion.top)
    }

    fun setAnnotationsData(data: AnnotationsData) {
        itemsLayer.setAnnotationsData(data)
        postInvalidate()
    }

    /**
     * A null bitmap leaves the old canvas, layer sizes, region and matrix in place; only a
     * non-null bitmap rebuilds imageCanvas and resizes both stroke layers to its pixel size.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        refreshLayout()
        if (this.bitmap != null) {
            imageCanvas = Canvas(this.bitmap!!)
            penLayer.setSize(this.bitmap!!.width, this.bitmap!!.height)
            blurLayer.setSize(this.bitmap!!.width, this.bitmap!!.height)
        }
        postInvalidate()
    }

    /**
     * Position and size of the fitted image in view coordinates.
     */
    val imageRegionHorizontalOffset: Float
        get() = imageRegion.left
    val imageRegionVerticalOffset: Float
        get() = imageRegion.top
    val imageRegionWidth: Float
        get() = imageRegion.width()
    val imageRegionHeight: Float
        get() = imageRegion.height()

    /**
     * Replaces the bitmap without refreshing the region, imageCanvas or layer sizes, unlike
     * setBitmap.
     */
    var imageBitmap: Bitmap?
        get() = bitmap
        set(bitmap) {
            this.bitmap = bitmap
        }

    private fun applyPenSize() {
        applyPenSettings(penColor, penSizeDp)
    }

    private fun applyBlurSize() {
        setBlurToolData(blurSizeDp)
    }

    fun setBlurredBitmap(bitmap: Bitmap?) {
        blurLayer.setBlurredBitmap(bitmap)
        postInvalidate()
    }

    /**
     * Forwards the tool to the items layer, then zooms onto the selected item when the tool is
     * set, or animates back to the untransformed view when it is cleared.
     */
    fun setTextEditingTool(textEditingTool: AnnotationPalette.TextEditingTool?) {
        this.textEditingTool = textEditingTool
        itemsLayer.setTextEditingTool(this.textEditingTool)
        postInvalidate()
        if (this.textEditingTool != null) {
            requestRegionAnimation()
        } else {
            animateReset()
        }
    }

    val imageViewBitmap: Bitmap?
        get() = bitmap

    /**
     * Lets callers route the current gesture to the items layer; when a tool is set, the next down
     * event decides this again.
     */
    fun setManipulatingItemThisTouch(manipulatingItem: Boolean) {
        this.manipulatingItem = manipulatingItem
    }

    fun setAnnotationsImageViewListener(listener: ImageViewListener?) {
        this.listener = listener
    }

    interface ImageViewListener {
        fun onItemSelected(item: AnnotationItem)
        fun onItemReplaced(orgItem: AnnotationItem, newItem: AnnotationItem)
        fun onItemMoved(item: AnnotationItem)
        fun onItemRemoved(item: AnnotationItem)
        fun onItemAdded(item: AnnotationItem)
        fun onStrokeFinished()
        /**
         * Height kept clear at the bottom when zooming onto an item.
         */
        fun getBottomInset(): Int
    }

    companion object {
        private val TAG: String = AnnotationsImageView::class.java.simpleName
    }
}
