/*
 * On touch release inside the strip covered by the field's right compound padding, clears the text
 * and runs the callback. All other touches go unconsumed.
 */
package ui

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.locationhistory.MapFragmentRunnable

class ClearButtonTouchListener(
    private val editText: AppCompatEditText,
    private val callback: MapFragmentRunnable
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return if (event.action == MotionEvent.ACTION_UP) {
            // For example, with width 300 and padding 48, releases at x of 252 or more match.
            return if (event.x >= editText.width - editText.compoundPaddingRight) {
                editText.setText("")
                callback.run()
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
