/*
 * Draws one bitmap scaled into the view, either fitted inside or covering the area, and animates
 * rotations of it. Layout or a new bitmap runs refreshLayout, which first recomputes drawSpace and
 * then bitmapRect and bitmapMatrix from it, notifying subclasses through the two open hooks.
 * onDraw paints the bitmap through bitmapMatrix, clipped to drawSpace. The rotation animation
 * turns the whole view and leaves the reset of rotation and scale to the next onDraw through
 * needsReset.
 */
package si.evlarix.myscansv2.ui.common

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import utils.FitMode

open class BasicImageView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    /**
     * Set when a rotation animation ends or is cancelled while shown; onDraw clears it and puts
     * rotation and scale back to identity.
     */
    private var needsReset = false
    var bitmapImage: Bitmap? = null
    private var colorFilter: ColorMatrixColorFilter? = null

    private var fitMode = FitMode.FIT_IN

    open val bitmapRect = RectF()
    open val drawSpace = RectF()

    /**
     * Maps bitmap pixels onto bitmapRect: scale first, then translate to its corner.
     */
    val bitmapMatrix = Matrix()
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
    }


    open fun onDrawSpaceChanged(drawSp: RectF) {

    }

    open fun onBitmapRectChanged(bitmapR: RectF) {

    }

    /**
     * Sizes bitmapRect by aspect ratio: FIT_IN matches the side that keeps the whole bitmap inside
     * drawSpace, and FULL_AREA matches the side that makes it cover drawSpace. For example,
     * drawSpace 1000x2000 (ratio 0.5) and a 4000x3000 bitmap (ratio 1.33) give 1000x750 for FIT_IN
     * and about 2667x2000 for FULL_AREA. With no bitmap it returns early and keeps the old rect
     * and matrix.
     */
    private fun updateBitmapMatrix() {
        val bitmap = this.bitmapImage ?: return
        val bitmapAspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val frameAspectRatio = drawSpace.width() / drawSpace.height()
        val fitMode = this.fitMode
        if (fitMode == FitMode.FIT_IN) {
            if (frameAspectRatio < bitmapAspectRatio) {
                bitmapRect.set(
                    0.0f,
                    0.0f,
                    drawSpace.width(),
                    drawSpace.width() / bitmapAspectRatio
                )
            } else {
                bitmapRect.set(
                    0.0f,
                    0.0f,
                    drawSpace.height() * bitmapAspectRatio,
                    drawSpace.height()
                )
            }
        } else if (fitMode == FitMode.FULL_AREA) {
            if (frameAspectRatio < bitmapAspectRatio) {
                bitmapRect.set(
                    0.0f,
                    0.0f,
                    drawSpace.height() * bitmapAspectRatio,
                    drawSpace.height()
                )
            } else {
                bitmapRect.set(
                    0.0f,
                    0.0f,
                    drawSpace.width(),
                    drawSpace.width() / bitmapAspectRatio
                )
            }
        }
        // Centres on the full view size: a 1001x2001 view with a 1000x750 rect puts its corner at
        // 0.5, 625.5.
        val x = (width - bitmapRect.width()) / 2.0f
        val y = (height - bitmapRect.height()) / 2.0f
        bitmapRect.offsetTo(x, y)
        bitmapMatrix.reset()
        bitmapMatrix.postScale(
            bitmapRect.width() / bitmap.width,
            bitmapRect.height() / bitmap.height
        )
        bitmapMatrix.postTranslate(bitmapRect.left, bitmapRect.top)
        onBitmapRectChanged(bitmapRect)
    }

    /**
     * One pixel smaller than the view in each direction and centred, so it is offset by 0.5 on
     * both axes.
     */
    private fun updateDrawSpace() {
        drawSpace.set(
            0.0f, 0.0f, (width - 1f).toFloat(), (height - 1f).toFloat()
        )
        drawSpace.offsetTo(
            (width - drawSpace.width()) / 2.0f,
            (height - drawSpace.height()) / 2.0f
        )
        this.onDrawSpaceChanged(drawSpace)
    }

    /**
     * Swaps in the already rotated bitmap at once, then turns the view from 0 to angle over 200 ms
     * while scaling it. fit is the shorter side over the longer side of the previous bitmap, or of
     * the view when there is none.
     */
    open fun animateRotatedBitmap(rotatedBitmap: Bitmap, angle: Float, onFinished: Runnable?) {
        val w = (this.bitmapImage?.width ?: this.width).toFloat()
        val h = (this.bitmapImage?.height ?: this.height).toFloat()
        val biggest = if ((w > h)) h else w
        val smallest = if ((w > h)) w else h

        val fit = biggest / smallest

        setBitmap(rotatedBitmap)

        // Picks the scale by view orientation. For example, a 3000x4000 previous bitmap (fit 0.75)
        // in a portrait view with drawSpace ratio 0.5 takes the first branch and, rotated to
        // 4000x3000, gives 3000/4000 = 0.75.
        val scale = if (width < height) {
            if (fit > drawSpace.width() / drawSpace.height()) {
                rotatedBitmap.height.toFloat() / h
            } else {
                if (rotatedBitmap.width < rotatedBitmap.height) {
                    drawSpace.height().toFloat() / drawSpace.width().toFloat()
                } else {
                    drawSpace.width().toFloat() / drawSpace.height().toFloat()
                }
            }
        } else {
            if (fit > drawSpace.height() / drawSpace.width()) {
                h / rotatedBitmap.height.toFloat()
            } else {
                if (rotatedBitmap.width < rotatedBitmap.height) {
                    drawSpace.height().toFloat() / drawSpace.width().toFloat()
                } else {
                    drawSpace.width().toFloat() / drawSpace.height().toFloat()
                }
            }
        }


        // Starts from identity so a new animation does not stack on one still waiting for its
        // reset.
        rotation = 0f
        scaleX = 1f
        scaleY = 1f

        animate()
            .rotation(angle)
            .scaleX(scale)
            .scaleY(scale)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // When the view is visible, the reset waits for the next draw instead of being
                // applied here.
                override fun onAnimationEnd(animation: Animator) {
                    if (isShown) {
                        needsReset = true
                        postInvalidate()
                    } else {
                        rotation = 0f
                        scaleX = 1f
                        scaleY = 1f
                    }
                    if (onFinished != null) onFinished.run()
                }

                override fun onAnimationCancel(animation: Animator) {

                    if (isShown) {
                        needsReset = true
                        postInvalidate()
                    } else {
                        rotation = 0f
                        scaleX = 1f
                        scaleY = 1f
                    }
                    if (onFinished != null) onFinished.run()
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            .setDuration(200)
            .start()
    }

    open fun refreshLayout() {
        updateDrawSpace()
        updateBitmapMatrix()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (needsReset) {
            needsReset = false
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
        }

        val bitmap = this.bitmapImage ?: return
        // A recycled bitmap is skipped rather than drawn.
        if (!bitmap.isRecycled) {
            canvas.save()
            canvas.clipRect(drawSpace)
            canvas.drawBitmap(bitmap, bitmapMatrix, paint)
            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        refreshLayout()
    }

    open fun setBitmap(bitmap: Bitmap?) {
        this.bitmapImage = bitmap
        refreshLayout()
    }

    fun setColorFilter(colorFilter: ColorMatrixColorFilter?) {
        this.colorFilter = colorFilter
        paint.colorFilter = colorFilter
        postInvalidate()
    }
    fun getColorFilter(): ColorMatrixColorFilter? {
        return this.colorFilter
    }

}
