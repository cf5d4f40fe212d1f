/*
 * Shows the missed-alert layout only when the view model reports a missed alert, and does nothing
 * when the fragment has no binding.
 */
package app.locationhistory

import util.ViewUtils
import com.obnenor.mobile.databinding.FragmentMapBinding

class LayoutUpdateFunction(
    private val fragment: MapFragment
) : () -> Unit {
    override fun invoke() {
        (fragment.binding as FragmentMapBinding?)?.missedAlertLay?.also {
            ViewUtils.setVisible(it, (fragment.viewModel as LocationHistoryViewModel).shouldShowMissedAlert())
        }
    }
}
