/*
 * Long press on the hour control (mode 0) or the minute control (any other mode) sets the matching
 * flag on the picker, clears its handler queue and posts DeferredAction with code 1. It returns
 * false, so the long click is reported as not consumed.
 */
package app.map.markers

import android.view.View
import app.alerts.DeferredAction
import com.obnenor.mobile.ui.views.TimePickerHM

class TimePickerLongClickListener(private val picker: TimePickerHM, private val mode: Int) : View.OnLongClickListener {
  override fun onLongClick(view: View?): Boolean {
    when (mode) {
      0 -> {
        picker.isHoursLongPressed = true
        // Passing null removes every pending callback and message on this handler, not only
        // earlier deferred actions.
        picker.mainHandler.removeCallbacksAndMessages(null)
        picker.mainHandler.post(DeferredAction(picker, 1))
        return false
      }
      else -> {
        picker.isMinutesLongPressed = true
        picker.mainHandler.removeCallbacksAndMessages(null)
        picker.mainHandler.post(DeferredAction(picker, 1))
        return false
      }
    }
  }
}
