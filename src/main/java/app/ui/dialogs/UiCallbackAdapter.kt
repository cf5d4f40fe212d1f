/*
 * Turns observed values into dialog UI updates, with one adapter per fragment and stream. invoke
 * casts the value by kind and either handles it inline for carrier details, predator details and
 * map type, or forwards it to the three helpers. The helpers branch on kind again to choose
 * between the log-location and timed check-in fragments. Every branch except map type ignores a
 * null value. The handlers read the fragment's binding with !!, so they throw if it is null.
 */
package app.ui.dialogs

import android.location.Address
import android.view.View
import app.events.LocationHistoryEvent
import app.events.SelectedAddress
import app.carrier.map.MapState
import app.events.LoadingState
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import util.ViewUtils

/** Routes an observed value to the fragment handler selected by [kind]. */
class UiCallbackAdapter(
    private val receiver: Any,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * kind fixes both the receiver's type and the value's type; a mismatched pair throws
     * ClassCastException. Kinds 0–1 expect CarrierDetailsDialogFragment, 2–4
     * LogLocationDialogFragment, 5 PredatorDetailsDialog, 6 MapTypeDialog, and 7, 8 and anything
     * above TimedCheckInDialog.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val address = value as String?
                val fragment = receiver as CarrierDetailsDialogFragment
                // Nothing changes if the address is null or the fragment's arguments hold no
                // CarrierDetails record.
                if (address != null) {
                    val record = fragment.arguments
                        ?.getParcelable<CarrierLatestLocationRecord>("CarrierDetails")
                    if (record != null) {
                        val binding = fragment.binding!!
                        // An address A becomes "A • " followed by the record's time, formatted in
                        // the view model's time zone.
                        binding.tvCarrierDateAndTime.setText(
                            address + " \u2022 " + record.getDisplayTime(fragment.viewModel.timeZoneId)
                        )
                    }
                }
            }
            1 -> {
                val event = value as LocationHistoryEvent?
                val fragment = receiver as CarrierDetailsDialogFragment
                if (event != null) {
                    // Any non-null history event closes the dialog; its contents are not read.
                    fragment.dismiss()
                }
            }
            2 -> onSearchResultsChanged(value as List<Address>?)
            3 -> onLocationChanged(value as DeviceReportData?)
            4 -> onAddressSelected(value as Address?)
            5 -> {
                val response = value as PredatorDetailsResponse?
                val fragment = receiver as PredatorDetailsDialog
                if (fragment.context != null && response != null) {
                    // Loading is marked as started before the request; nothing in this branch
                    // clears it.
                    fragment.viewModel.loadingState.postValue(LoadingState(true))
                    // The details are stored on predatorCallback before it becomes the Picasso
                    // target for the loaded image.
                    val target = fragment.predatorCallback
                    target.details = response
                    // The map's Picasso instance, built once with the view model's HTTP client.
                    val picasso = fragment.viewModel.picasso(fragment.requireContext())
                    // The URL is the configured base URL, then predator-image/, then the offender
                    // id; a base B and an id of 42 give B + predator-image/42.
                    val imageUrl = fragment.viewModel.appSettings.baseUrl +
                        "predator-image/"
                    picasso.load(imageUrl + response.offenderId).into(target)
                }
            }
            6 -> (receiver as MapTypeDialog).bindState(value as MapState?)
            // Kinds 7 and 8 call the same helpers as 2 and 3, but the helpers branch on kind, so
            // these calls reach the TimedCheckInDialog branches.
            7 -> onSearchResultsChanged(value as List<Address>?)
            8 -> onLocationChanged(value as DeviceReportData?)
            else -> onAddressSelected(value as Address?)
        }
    }

    /**
     * Only kind 4 targets LogLocationDialogFragment; every other kind is treated as
     * TimedCheckInDialog.
     */
    fun onAddressSelected(address: Address?) {
        when (kind) {
            4 -> {
                val fragment = receiver as LogLocationDialogFragment
                if (address != null) {
                    // The results list is hidden first, then the choice is stored as a
                    // SelectedAddress built from the address's featureName and coordinates.
                    val holder = fragment.binding!!.searchResultsHolder
                    ViewUtils.hide(holder)
                    fragment.selectedAddress =
                        SelectedAddress(address.featureName, address.latitude, address.longitude)
                    val binding = fragment.binding!!
                    val watcher = fragment.textWatcher
                    val input = binding.searchInput
                    // The watcher is detached while the input is filled, so the fragment's
                    // textWatcher does not see this setText; it is reattached right after.
                    input.removeTextChangedListener(watcher)
                    input.setText(fragment.selectedAddress?.address)
                    input.addTextChangedListener(watcher)
                    // The keyboard is hidden and focus moves to focusTarget, so the search input
                    // is no longer active.
                    ViewUtils.hideKeyboard(fragment)
                    fragment.binding!!.searchInput.clearFocus()
                    fragment.binding!!.focusTarget.requestFocus()
                }
            }
            else -> {
                val fragment = receiver as TimedCheckInDialog
                if (address != null) {
                    val holder = fragment.binding!!.searchResultsHolder
                    ViewUtils.hide(holder)
                    fragment.selectedAddress =
                        SelectedAddress(address.featureName, address.latitude, address.longitude)
                    val binding = fragment.binding!!
                    val watcher = fragment.textWatcher
                    val input = binding.searchInput
                    input.removeTextChangedListener(watcher)
                    input.setText(fragment.selectedAddress?.address)
                    input.addTextChangedListener(watcher)
                    // Same steps as kind 4, except that focus is cleared before the keyboard is
                    // hidden.
                    input.clearFocus()
                    ViewUtils.hideKeyboard(fragment)
                    fragment.binding!!.focusTarget.requestFocus()
                }
            }
        }
    }

    /**
     * Kind 3 targets LogLocationDialogFragment; any other kind is treated as TimedCheckInDialog.
     */
    fun onLocationChanged(report: DeviceReportData?) {
        when (kind) {
            3 -> {
                val fragment = receiver as LogLocationDialogFragment
                if (report != null) {
                    // The report is stored before its address is shown; a null address shows as
                    // empty text.
                    fragment.deviceReport = report
                    val binding = fragment.binding!!
                    binding.currentLocationText.setText(fragment.deviceReport?.address ?: "")
                    val count = fragment.locationUpdateCount
                    // The location icon is hidden once a further update arrives
                    if (count >= 1) {
                        val icon = fragment.binding!!.locationIcon
                        icon.clearAnimation()
                        icon.visibility = View.GONE
                    } else {
                        // Starting from 0, the first report raises the count to 1. The second and
                        // later reports stop the icon's animation and hide it, so the count never
                        // goes above 1 here.
                        fragment.locationUpdateCount = count + 1
                    }
                }
            }
            else -> {
                // Same handling as kind 3, applied to TimedCheckInDialog.
                val fragment = receiver as TimedCheckInDialog
                if (report != null) {
                    fragment.deviceReport = report
                    val binding = fragment.binding!!
                    binding.currentLocationText.setText(fragment.deviceReport?.address ?: "")
                    val count = fragment.locationUpdateCount
                    if (count >= 1) {
                        val icon = fragment.binding!!.locationIcon
                        icon.clearAnimation()
                        icon.visibility = View.GONE
                    } else {
                        fragment.locationUpdateCount = count + 1
                    }
                }
            }
        }
    }

    /**
     * Kind 2 targets LogLocationDialogFragment; any other kind is treated as TimedCheckInDialog.
     */
    fun onSearchResultsChanged(list: List<Address>?) {
        when (kind) {
            2 -> {
                val fragment = receiver as LogLocationDialogFragment
                if (list != null) {
                    val holder = fragment.binding!!.searchResultsHolder
                    // The holder is shown only for a non-empty list, but the adapter gets every
                    // list, so an empty result also replaces stale entries.
                    ViewUtils.setVisible(holder, list.isNotEmpty())
                    fragment.searchAdapter.updateResults(list)
                }
            }
            else -> {
                val fragment = receiver as TimedCheckInDialog
                if (list != null) {
                    val holder = fragment.binding!!.searchResultsHolder
                    ViewUtils.setVisible(holder, list.isNotEmpty())
                    fragment.searchAdapter.updateResults(list)
                }
            }
        }
    }
}
