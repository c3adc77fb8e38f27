/*
 * Circular magnifier that redraws another view at double size around a touch point into an
 * offscreen bitmap, then shows it clipped to a circle under a loop drawable. setTouchPosition may
 * first move the magnifier to another corner, then stores the point and redraws. onLayout sizes
 * the circle, the drawable and the buffer to the view; before the first layout the buffer is only
 * 1x1.
 */
package si.evlarix.myscansv2.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import resources.R

class MagnifierView(
    context: Context?,
    attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * dx and dy are 0 or 1 and are multiplied by the magnified view's width and height to pick a
     * corner; there is no bottom-right entry.
     */
    enum class Position(val dx: Int, val dy: Int) {
        TOP_LEFT(0, 0),
        BOTTOM_LEFT(0, 1),
        TOP_RIGHT(1, 0);
    }
    interface MagnifierListener {
        fun onBeforeDraw()
        fun onAfterDraw()
    }
    private var magnifiedView: View? = null
    private var listener: MagnifierListener? = null
    private var clipPath = Path()
    private var paint: Paint? = null
    private var radius = 0f
    private var loopDrawable: Drawable? = null
    private val touchPosition = FloatArray(2)
    private val zoom = 2f
    private var bufferCanvas = Canvas()
    private var bufferBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var position = Position.TOP_LEFT
    init {
        this.initialize()
    }

    private fun initialize() {
        radius = 100f
        paint = Paint().apply {
            isAntiAlias = true
        }
        clipPath = Path()
        clipPath.addCircle(0f, 0f, radius, Path.Direction.CCW)

        loopDrawable = ContextCompat.getDrawable(context, R.drawable.loop)
    }

    // Moves the magnifier to a random other corner when the touch reaches the corner it occupies
    fun moveToNextPosition(x: Float, y: Float) {
        val entryPosition = position

        // Rounds the touch to the nearer half: x 800 on a 1000-wide view gives 1, and x 400 gives
        // 0.
        val dx = (x / magnifiedView!!.width.toFloat()).roundToInt()
        val dy = (y / magnifiedView!!.height.toFloat()).roundToInt()

        // There is no match for the bottom-right quadrant or for points outside the view; null
        // never equals position, so nothing moves.
        val entryPos = Position.values()
            .find {  (it.dx == dx && it.dy == dy) }

        if (entryPos == entryPosition) {
            // Adds a step of 1 to size-1, so the new corner always differs. Ordinal 0 with a
            // random step of 1 gives (0+1+1)%3 = 2, which is TOP_RIGHT.
            val posIndex = (entryPos!!.ordinal + (Math.random() * (Position.values().size - 1)).toInt() + 1) % Position.values().size

            position = Position.values()[posIndex]

            // The right and bottom corners subtract the magnifier's own size so it stays inside
            // the magnified view.
            animate()
                .translationX(position.dx * magnifiedView!!.width - if (position.dx != 0) width.toFloat() else 0f)
                .translationY(magnifiedView!!.y + position.dy * magnifiedView!!.height - if (position.dy != 0) height.toFloat() else 0f)
                .start()
        }

    }

    fun setTouchPosition(x: Float, y: Float) {
        moveToNextPosition(x, y)
        touchPosition[0] = x
        touchPosition[1] = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bufferCanvas.drawColor(Color.DKGRAY)

        bufferCanvas.save()
        bufferCanvas.scale(zoom, zoom)
        // Puts the touch point at the buffer's centre. With a 400-wide buffer, zoom 2 and x 300,
        // the shift is -200, so 300 lands at (300-200)*2 = 200.
        bufferCanvas.translate(-touchPosition[0] + bufferBitmap.width / 2f / zoom, -touchPosition[1] + bufferBitmap.height  / 2f / zoom)
        listener?.onBeforeDraw()
        magnifiedView?.draw(bufferCanvas)
        listener?.onAfterDraw()

        canvas.clipPath(clipPath)


        canvas.drawBitmap(bufferBitmap, 0f, 0f, null)

        bufferCanvas.restore()

        loopDrawable?.draw(canvas)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val minSize = if (width < height) width else height
        val maxSize = if (width > height) width else height

        // The loop drawable spans 90% of the shorter side and the clip circle uses 95% of that
        // radius, so a 400x300 view gives r 135 and radius 128.25.
        val r = minSize * .9f * .5f

        radius = r * .95f

        loopDrawable!!.setBounds(
            width / 2 - r.toInt(), height / 2 - r.toInt(), width / 2 + r.toInt(), height / 2 + r.toInt()
        )


        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW)

        // The buffer is recreated only when the size changes.
        if ((bufferBitmap.width != width || bufferBitmap.height != height)) {
            bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bufferCanvas = Canvas(bufferBitmap!!)
        }
    }

    fun setMagnifiedView(view: View?) {
        magnifiedView = view
    }

    fun setMagnifierListener(listener: MagnifierListener?) {
        this.listener = listener
    }

}
