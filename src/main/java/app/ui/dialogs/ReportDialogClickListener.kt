/*
 * Handles the TimedCheckInDialog buttons by action code: 0 only dismisses, while 1, 2 and every
 * other code save a check-in and then dismiss. The save branches load the device report once into
 * the fragment's deviceReportData and fill it through updateCheckIn. The values come from the
 * input fields, the expiration picker, the address data and the SOS setting. The report then goes
 * with the expiry timestamp to onResult before dismissal.
 */
package app.ui.dialogs

import android.view.View
import reports.DeviceReportLoader
import java.text.SimpleDateFormat
import java.util.Locale

internal class ReportDialogClickListener(
    private val fragment: TimedCheckInDialog,
    private val action: Int
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (action) {
            0 -> {
                fragment.dismiss()
            }
            1 -> {
                // A detached fragment has no context and requireContext would throw, so the click
                // is ignored.
                if (fragment.context == null) return
                if (fragment.deviceReportData == null) {
                    // Cached on the fragment, so later clicks reuse the same object instead of
                    // loading again.
                    fragment.deviceReportData = DeviceReportLoader.load(fragment.requireContext())
                }
                // If loading gave null, the click does nothing and the dialog stays open.
                val result = fragment.deviceReportData ?: return
                val b = fragment.binding!!
                val expiryDateCal = b.expirationPicker.expirationDate
                val checkInAction = fragment.getViewModel().settingsStore.isSOSEnabled()
                // The last argument is true only when startType is ReservationAction.ExtendTime;
                // both inputs go in as nullable strings.
                result.updateCheckIn(
                    checkInAction,
                    fragment.addressData,
                    b.primaryInput.text?.toString(),
                    b.secondaryInput.text?.toString(),
                    true,
                    expiryDateCal,
                    fragment.startType == ReservationAction.ExtendTime
                )
                val formattedTime = SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.getDefault()
                ).format(expiryDateCal.calendar.time)
                // onResult receives the object updateCheckIn was just called on, plus the expiry
                // as epoch milliseconds from the picker's calendar.
                fragment.onResult(result, expiryDateCal.calendar.timeInMillis, fragment.addressData)
                // Dismissed only after onResult returns, so an exception in updateCheckIn or
                // onResult leaves the dialog open.
                fragment.dismiss()
            }
            2 -> {
                if (fragment.context == null) return
                if (fragment.deviceReportData == null) {
                    fragment.deviceReportData = DeviceReportLoader.load(fragment.requireContext())
                }
                val result = fragment.deviceReportData ?: return
                val b = fragment.binding!!
                val expiryDateCal = b.expirationPicker.expirationDate
                val checkInAction = fragment.getViewModel().settingsStore.isSOSEnabled()
                result.updateCheckIn(
                    checkInAction,
                    fragment.addressData,
                    b.primaryInput.text?.toString(),
                    b.secondaryInput.text?.toString(),
                    true,
                    expiryDateCal,
                    fragment.startType == ReservationAction.ExtendTime
                )
                fragment.onResult(result, expiryDateCal.calendar.timeInMillis, fragment.addressData)
                fragment.dismiss()
            }
            else -> {
                // Any code other than 0, 1 and 2 runs the same save path.
                if (fragment.context == null) return
                if (fragment.deviceReportData == null) {
                    fragment.deviceReportData = DeviceReportLoader.load(fragment.requireContext())
                }
                val result = fragment.deviceReportData ?: return
                val b = fragment.binding!!
                val expiryDateCal = b.expirationPicker.expirationDate
                val checkInAction = fragment.getViewModel().settingsStore.isSOSEnabled()
                result.updateCheckIn(
                    checkInAction,
                    fragment.addressData,
                    b.primaryInput.text?.toString(),
                    b.secondaryInput.text?.toString(),
                    true,
                    expiryDateCal,
                    fragment.startType == ReservationAction.ExtendTime
                )
                fragment.onResult(result, expiryDateCal.calendar.timeInMillis, fragment.addressData)
                fragment.dismiss()
            }
        }
    }
}
