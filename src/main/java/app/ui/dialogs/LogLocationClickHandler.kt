/*
 * Handles one click in LogLocationDialogFragment. SKIP only dismisses the sheet, and every other
 * code saves a check-in. Saving needs an attached fragment and a live binding. It loads a report
 * when the fragment has none, updates it from the fragment's fields, passes it to onReportSaved
 * and then dismisses.
 */
package app.ui.dialogs

import android.view.View
import reports.DeviceReportLoader

class LogLocationClickHandler(
    private val fragment: LogLocationDialogFragment,
    private val action: Int,
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (action) {
            LogLocationClickHandler.SKIP -> {
                fragment.dismiss()
            }
            else -> {
                // Without a context the click does nothing and the sheet stays open.
                if (fragment.context != null) {
                    if (fragment.reportData == null) {
                        fragment.reportData = DeviceReportLoader.load(fragment.requireContext())
                    }

                    // If loading also gave null, nothing is saved and the sheet stays open.
                    val reportData = fragment.reportData
                    if (reportData != null) {
                        // Passes the SOS setting, the picked address (possibly null) and the typed
                        // address and notes text. The last three arguments are always false, null
                        // and false.
                        reportData.updateCheckIn(
                            fragment.viewModel.settingsStore.isSOSEnabled(),
                            fragment.address,
                            fragment.binding!!.etAddress.text?.toString(),
                            fragment.binding!!.etNotes.text?.toString(),
                            false,
                            null,
                            false
                        )

                        fragment.onReportSaved.invoke(reportData)

                        fragment.dismiss()
                    }
                }
            }
        }
    }

    companion object {
        const val SKIP = 0
        const val SAVE = 1
    }
}
