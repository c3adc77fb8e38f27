/*
 * Edit text that tells an optional listener when the back key is released before the input method
 * sees it, so the owner can react to the keyboard closing; all other keys go through normal
 * dispatch.
 */
package si.evlarix.myscansv2.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackImeEventEditText(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs){

    private var listener: BackImeEventListener? = null

    // Reports the back key released while the soft keyboard is shown
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        val res: Boolean
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onBackImePressed()
            // False lets the event continue to the input method, which then closes as usual.
            res = false
        } else {
            res = super.dispatchKeyEvent(event)
        }
        return res
    }

    fun setBackImeEventEditTextListener(listener: BackImeEventListener?) {
        this.listener = listener
    }

    interface BackImeEventListener {
        fun onBackImePressed()
    }
}
