/*
 * When the radio selection changes, switches the picker between from-now and end-time duration
 * modes, rebuilds its pickers, and shows the mode's label through the owner's binding.
 */
package app.map.markers

import android.widget.RadioGroup
import app.ui.dialogs.OwnerBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.CheckInTimePickerNew

class CheckInModeListener(private val picker: CheckInTimePickerNew) : RadioGroup.OnCheckedChangeListener {

  override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    // Any checked id other than fromNow, including -1 from a cleared group, selects EndTime.
    this@CheckInModeListener.picker.timePickerMode = if (checkedId == R.id.fromNow) {
      CheckInDurationMode.FromNow
    } else {
      CheckInDurationMode.EndTime
    }

    this@CheckInModeListener.picker.updatePickers()

    val listener = this@CheckInModeListener.picker.listener
    if (listener != null) {
      val newMode = this@CheckInModeListener.picker.timePickerMode
      // Requires the listener to be an OwnerBinding whose owner binding is non-null; otherwise the
      // cast or !! throws.
      val historyBinding = (listener as OwnerBinding).owner.binding!!
      historyBinding.modeLabel.setText(newMode.resId)
    }
  }
}
