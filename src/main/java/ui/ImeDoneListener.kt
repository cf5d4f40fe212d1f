/*
 * Runs the action when a text view reports the Done editor action.
 */
package ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class ImeDoneListener(private val action: () -> Unit) : TextView.OnEditorActionListener {

    private val actionId: Int = EditorInfo.IME_ACTION_DONE

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == this.actionId) {
            action()
        }
        // Returning false leaves the event unconsumed, so the default handling for it still runs.
        return false
    }
}
