package app.map.markers

import android.view.View
import android.widget.EditText
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.PinCodeEditText
import util.hideKeyboard

/**
 * The type of target must match type: 0 needs a LoginEditText, 1 a PinCodeEditText, and anything
 * else an Array<EditText>. A mismatch throws ClassCastException.
 */
class FocusChangeHandler(private val target: Any, private val type: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val editText = target as LoginEditText
                editText.updateIcon()
                // Keeps the cursor at the end of the entered text
                val input = editText.editText
                // Null text puts the cursor at 0.
                input.setSelection(input.text?.length ?: 0)
            }
            1 -> {
                val view = target as PinCodeEditText
                // Redraws on the next animation frame so the focus change shows.
                view.postInvalidateOnAnimation()
            }
            else -> {
                val array = target as Array<EditText>
                // Once none of the fields has focus, the keyboard is hidden.
                if (array.none { it.hasFocus() }) v?.hideKeyboard()
            }
        }
    }
}
