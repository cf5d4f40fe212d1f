package ui

import android.view.View
import app.auth.UnderlinelessClickableSpan

class FunctionClickableSpan(
    private val action: () -> Unit
) : UnderlinelessClickableSpan() {

    /**
     * The clicked widget is ignored; every click runs the same action.
     */
    override fun onClick(widget: View) {
        action()
    }
}
