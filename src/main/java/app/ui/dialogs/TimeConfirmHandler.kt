/*
 * Checks the time picked in the fragment against the opposite bound of a day's start–end range
 * before saving it. Both times are compared as minutes since midnight. If the check fails, onError
 * gets a start-time or end-time message and nothing changes. If it passes, the time is written
 * into time, the whole DayData goes to onConfirm, and the dialog closes if it is showing.
 */
package app.ui.dialogs

import android.view.View
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.data.local.model.reporting_settings.StartEndTime

class TimeConfirmHandler(
    private val dayData: DayData,
    private val time: StartEndTime,
    private val dialog: CustomTimePickerDialog,
    private val fragment: TimePickerDialogFragment,
    private val isStartTime: Boolean,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val hour = fragment.hourOfDay
        val minute = fragment.minute
        // The opposite bound of the range the picked time is checked against
        val endTime = if (isStartTime) dayData.endTime else dayData.startTime
        val isEnd = !endTime.isStartTime
        when {
            isEnd -> {
                val otherMinutes = endTime.hourOfDay * 60 + endTime.minute
                // The picked time may equal an end bound but not pass it: with an end of 17:30
                // (1050) and a pick of 18:00 (1080), the check fails.
                if (otherMinutes < hour * 60 + minute) {
                    fragment.onError(
                        if (time.isStartTime) R.string.dialog_select_time_start_time_error
                        else R.string.dialog_select_time_end_time_error
                    )
                    return
                }
            }
            else -> {
                // A start bound must not be later than the picked time, so 08:00 (480) against a
                // start of 09:00 (540) fails, while an equal time is accepted.
                if (hour * 60 + minute < endTime.hourOfDay * 60 + endTime.minute) {
                    fragment.onError(
                        if (time.isStartTime) R.string.dialog_select_time_start_time_error
                        else R.string.dialog_select_time_end_time_error
                    )
                    return
                }
            }
        }
        // When the show listener builds this handler, time is the same start or end object held in
        // dayData, so onConfirm receives the updated day.
        time.hourOfDay = fragment.hourOfDay
        time.minute = fragment.minute
        fragment.onConfirm(dayData)
        when {
            dialog.isShowing -> dialog.dismiss()
            else -> {}
        }
    }
}
