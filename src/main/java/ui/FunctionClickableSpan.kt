/*
 * Makes a span of text clickable, running the given action on each click.
 */
package ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class FunctionClickableSpan(
    private val action: () -> Unit
) : ClickableSpan() {

    // Shown as a link without an underline.
    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the default link styling first; the next line removes only the
        // underline.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        action()
    }
}
