/*
 * Draws the image the way the base view does, unless a DetectedQuad renderer and a bitmap are both
 * set. In that case the renderer draws the bitmap at the draw-space size with the current color
 * filter.
 */
package si.evlarix.myscansv2.ui.scanner.filter

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import si.evlarix.myscansv2.ui.common.BasicImageView
import si.evlarix.myscansv2.ui.scanner.ScanTypes

//extends BasicImageView
class FilterImageView(context: Context, attributeSet: AttributeSet?) : BasicImageView(context, attributeSet) {
    private var renderer: ScanTypes.DetectedQuad? = null

    override fun onDraw(canvas: Canvas) {
        if (renderer != null && bitmapImage != null)
            renderer?.let { r -> bitmapImage?.let { r.draw(canvas, drawSpace.width().toInt(), drawSpace.height().toInt(), it, colorFilter) } }
        else super.onDraw(canvas)
    }

    /**
     * Passing null returns drawing to the base view; the draw space is computed again before the
     * redraw.
     */
    fun setResizeToData(renderer: ScanTypes.DetectedQuad?) {
        this.renderer = renderer
        updateDrawSpace()
        postInvalidate() //refresh
    }
}
