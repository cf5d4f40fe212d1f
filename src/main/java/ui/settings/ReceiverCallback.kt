/*
 * Observer callback for SettingsFragment's live data, with kind choosing the source. Kind 0 shows
 * a dialog for a cancel-accidental-dispatch event, kind 1 shows a network error, and other kinds
 * toggle the loading indicator. Null event and loading values are ignored.
 */
package ui.settings

import com.obnenor.mobile.R
import app.events.CancelAccidentalDispatchEvent
import app.events.LoadingState
import app.alerts3.NetworkError

class ReceiverCallback(private val receiver: SettingsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val event = p1 as CancelAccidentalDispatchEvent?
                if (event != null)
                    receiver.showSimpleDialog(
                        titleText = R.string.dialog_cancel_accidental_dispatch_sent,
                        closeButtonText = R.string.okay,
                    )
            }
            1 -> {
                val error = p1 as NetworkError
                receiver.showNetworkError(error)
            }
            else -> {
                val loading = p1 as LoadingState?
                if (loading != null) receiver.showLoading(loading.isLoading)
            }
        }
    }
}
