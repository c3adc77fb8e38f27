package si.evlarix.myscansv2.ui.document

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * Scale depends on radiusFraction and minScale; with both at 0, d1 is 0 and every child keeps
 * full scale.
 */
open class CenterZoomLayoutManager protected constructor() : LinearLayoutManager(null) {

    private var radiusFraction = 0f
    private var minScale = 0f

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // In the wrong orientation nothing scrolls and no child is rescaled.
        if (orientation == VERTICAL) return 0

        // Scroll first so the scales use the children's positions after the scroll.
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

        val mid = width / 2.0f
        val d1 = radiusFraction * mid
        val d0 = 1.0f

        val s1 = 1.0f - minScale

        // Scale children down the farther their center is from the middle
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMid = (o0(child) + r0(child)) / 2.0f
            val d = min(d1, abs(mid - childMid))
            // Linear falloff: scale = 1 - minScale * d / d1, so 1 at the middle and 1 - minScale
            // at d1 or beyond. E.g. width 1000, radiusFraction 0.5, minScale 0.2: d1 = 250, and a
            // child 125 px off center gets 0.9.
            val scale = if (d1 == 0f) s1 else ((s1 - d0) * (d - 0) / (d1 - 0) + d0)
            child.scaleX = scale
            child.scaleY = scale
        }

        return scrolled
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        if (orientation == HORIZONTAL) return 0

        val scrolled = super.scrollVerticallyBy(dy, recycler, state)

        val mid = height / 2.0f
        val d1 = radiusFraction * mid
        val d0 = 1.0f

        val s1 = 1.0f - minScale

        // Scale children down the farther their center is from the middle
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMid = (s0(child) + m0(child)) / 2.0f
            val d = min(d1, abs(mid - childMid))
            // Same falloff as the horizontal case, measured along the height.
            val scale = if (d1 == 0f) s1 else ((s1 - d0) * (d - 0) / (d1 - 0) + d0)
            child.scaleX = scale
            child.scaleY = scale
        }

        return scrolled
    }
}
