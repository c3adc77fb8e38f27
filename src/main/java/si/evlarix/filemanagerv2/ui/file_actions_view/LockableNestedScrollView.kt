/*
 * A NestedScrollView whose scrolling can be switched off at runtime.
 */
package si.evlarix.filemanagerv2.ui.file_actions_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableNestedScrollView(context: Context, attrs: AttributeSet?)
    : NestedScrollView(context, attrs){

    private var scrollingEnabled = true

    /**
     * When disabled, both handlers return false without calling super, so this view neither
     * intercepts nor consumes touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }

    fun setScrollingEnabled(enabled: Boolean){
        this.scrollingEnabled = enabled
    }
}
