/*
 * A search field with a clear button. A text watcher forwards every change in the EditText to one
 * optional listener and keeps the clear button visible only while there is text. The views are
 * inflated and wired in the constructor, so every method can assume the EditText and the button
 * exist.
 */
package si.evlarix.filemanagerv2.ui.action_bars.main_action_bar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import res.LayoutIds
import res.ViewIds
import utils.KeyboardUtils

class SearchElement(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Holds at most one listener, and setting a new one replaces the old one.
     */
    private var searchListener : SearchElementListener? = null

    fun interface SearchElementListener {
        fun onSearchTextChanged(searchText: String?)
    }

    private var editText: EditText? = null
    private var clearButton: ImageView? = null

    init {
        setUpViews()
    }

    private fun setUpViews() {
        LayoutInflater.from(context).inflate(LayoutIds.search_element, this, true)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        editText = findViewById(ViewIds.editText_Search)
        clearButton = findViewById(ViewIds.imageView_SearchClear)

        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Runs for typing, for the clear button and for setText, so programmatic changes also
            // reach the listener.
            override fun afterTextChanged(editable: Editable) {
                updateClearVisibility()
                searchListener?.onSearchTextChanged(editText!!.text.toString())
            }
        })

        // Clearing goes through setText, which fires the watcher, so the listener receives an
        // empty query.
        clearButton!!.setOnClickListener {  setText("") }

        // Sets the initial button visibility from whatever text the field starts with.
        updateClearVisibility()
    }

    private fun updateClearVisibility() {
        val text = getText()
        if (text.isEmpty()) {
            // INVISIBLE, unlike GONE, keeps the button's space, so the field does not resize as
            // text appears and disappears.
            clearButton!!.visibility = INVISIBLE
        } else {
            clearButton!!.visibility = VISIBLE
        }
    }

    fun focusAndShowKeyboard() {
        editText!!.requestFocus()
        // The keyboard is shown in a posted runnable, which runs after the focus request has been
        // handled.
        editText?.post { KeyboardUtils.showKeyboard(editText!!) }
    }

    fun setText(str : String?) {
        editText!!.setText(str)
        updateClearVisibility()
    }

    fun getText(): String {
        return editText!!.text.toString()
    }

    fun setSearchElementListener(listener: SearchElementListener?) {
        searchListener = listener
    }
}
