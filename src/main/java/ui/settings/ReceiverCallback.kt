package ui.settings

import com.obnenor.mobile.R
import app.events.CancelAccidentalDispatchEvent
import com.obnenor.mobile.data.events.Loading
import app.alerts3.NetworkError

/**
 * kind picks how p1 is read: 0 a cancel-dispatch event, 1 a NetworkError, anything else a Loading.
 */
class ReceiverCallback(private val receiver: SettingsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val event = p1 as CancelAccidentalDispatchEvent?
                if (event != null)
                    receiver.showSimpleDialog(
                        titleResId = R.string.dialog_cancel_accidental_dispatch_sent,
                        okButtonText = R.string.okay,
                    )
            }
            1 -> {
                val error = p1 as NetworkError
                receiver.onNetworkError(error)
            }
            else -> {
                val loading = p1 as Loading?
                if (loading != null) receiver.showLoading(loading.loading)
            }
        }
    }
}
