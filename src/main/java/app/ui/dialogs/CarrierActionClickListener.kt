/*
 * Click handler for a carrier details dialog whose action is chosen by kind: 0 calls the record's
 * phone number, 1 sends it a message, and any other value loads the carrier's history through the
 * fragment's view model.
 */
package app.ui.dialogs

import android.view.View
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import util.ViewUtils

class CarrierActionClickListener(
    private val fragment: CarrierDetailsDialogFragment,
    private val record: CarrierLatestLocationRecord,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                when {
                    // requireActivity throws on a detached fragment, so the action is skipped when
                    // activity is null; a null phone number is passed as an empty string.
                    fragment.activity != null ->
                        ViewUtils.callNumber(fragment.requireActivity(), record.getPhoneNumber() ?: "")
                }
            }
            1 -> {
                when {
                    fragment.activity != null ->
                        ViewUtils.messageNumber(fragment.requireActivity(), record.getPhoneNumber() ?: "")
                }
            }
            else -> {
                fragment.viewModel.loadCarrierHistory(record, true)
            }
        }
    }
}
