/*
 * Dialog fragment for picking the start or end time of a DayData that arrives as JSON in its
 * arguments. onCreateDialog reads IsStartTime, which defaults to true, and the DayData. It then
 * builds a CustomTimePickerDialog at the chosen time and copies that time into hourOfDay and
 * minute. On show, TimePickerShowListener wires the positive button to TimeConfirmHandler, which
 * validates the time and then calls onConfirm or onError.
 */
package app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.reporting_settings.DayData

class TimePickerDialogFragment : AppCompatDialogFragment() {

    var onConfirm: (DayData) -> Unit = UnitLambda.DAY_DATA_CONSUMER

    var onError: (Int) -> Unit = UnitLambda.NUMBER_CONSUMER

    /**
     * Seeded from the chosen bound in onCreateDialog and read by TimeConfirmHandler when the user
     * confirms.
     */
    @JvmField var hourOfDay = 0

    @JvmField var minute = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TimePickerDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val isStartTime = arguments?.getBoolean("IsStartTime", true) ?: true

        // A missing argument, a parse exception or a null result all fall back to the base class's
        // dialog, which has no picker and no confirm wiring.
        val data = try {
            com.google.gson.Gson().fromJson(arguments?.getString("DayData") ?: "", DayData::class.java) as DayData?
        } catch (e: Exception) {
            null
        } ?: return super.onCreateDialog(savedInstanceState)

        val time = if (isStartTime) data.startTime else data.endTime

        val tpd = CustomTimePickerDialog(
            requireActivity(),
            R.style.TimePickerDialogTheme,
            null,
            time.hourOfDay,
            time.minute,
            false,
        )

        tpd.setCustomTitle(
            LayoutInflater.from(activity).inflate(R.layout.dialog_select_time, null)
        )

        tpd.updateTime(
            if (isStartTime) data.startTime.hourOfDay else data.endTime.hourOfDay,
            if (isStartTime) data.startTime.minute else data.endTime.minute
        )

        hourOfDay = if (isStartTime) data.startTime.hourOfDay else data.endTime.hourOfDay
        minute = if (isStartTime) data.startTime.minute else data.endTime.minute

        // The button is looked up in the listener, once the dialog is shown, rather than here.
        tpd.setOnShowListener(TimePickerShowListener(data, time, tpd, this, isStartTime))

        return tpd
    }
}
