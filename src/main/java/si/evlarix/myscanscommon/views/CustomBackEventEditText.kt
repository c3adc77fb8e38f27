/*
 * An EditText that hands its current text to a listener when the back key is released, before the
 * input method sees the key; every other key event goes to the default dispatch.
 */
package si.evlarix.myscanscommon.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class CustomBackEventEditText constructor(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatEditText(context, attrs) {

    interface BackPressListener {
        fun onBackPressed()
    }

    private var listener: CustomBackEventEditTextListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves the back event unconsumed, so the keyboard still receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onEditTextBackEvent(text.toString())
            return false
        }
        return super.dispatchKeyEvent(event)
    }

    fun setCustomBackEventEditTextListener(listener: CustomBackEventEditTextListener?) {
        this.listener = listener
    }
}
