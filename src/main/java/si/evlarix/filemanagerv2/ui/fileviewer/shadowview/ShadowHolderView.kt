/*
 * A frame that holds one DragShadowView and forwards drag animation calls to it, adding the offset
 * from setOffset to every coordinate first. For example, with offset (10, -20),
 * setShadowTarget(100, 100) aims the shadow at (110, 80).
 */
package si.evlarix.filemanagerv2.ui.fileviewer.shadowview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class ShadowHolderView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    private lateinit var shadowView: DragShadowView
    private var offsetX = 0f
    private var offsetY = 0f

    init {
        createShadowView()
    }

    private fun createShadowView() {
        shadowView = DragShadowView(context)
        // The shadow wraps its content until setShadowSize replaces its width and height.
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(shadowView, lp)
    }

    fun setShadowSize(width: Int, height: Int) {
        shadowView.layoutParams.width = width
        shadowView.layoutParams.height = height
        // Changing the fields of layoutParams does not relayout by itself. DragShadowView centres
        // using the size from the last layout, so the new size is used for centring only after
        // that pass.
        shadowView.requestLayout()
    }

    fun setOffset(offsetX: Float, offsetY: Float) {
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun setShadowBitmap(bm: Bitmap) {
        shadowView.setImageBitmap(bm)
    }

    fun animateShadowTo(x: Float, y: Float) {
        shadowView.animateTo(x + offsetX, y + offsetY)
    }

    fun animateShadowOut(x: Float, y: Float) {
        shadowView.animateOut(x + offsetX, y + offsetY)
    }

    fun setShadowTarget(x: Float, y: Float) {
        shadowView.setTarget(x + offsetX, y + offsetY)
    }

    fun startShadowDrag(x0: Float, y0: Float, x1: Float, y1: Float) {
        shadowView.startDragAnimation(x0 + offsetX, y0 + offsetY, x1 + offsetX, y1 + offsetY)
    }
}
