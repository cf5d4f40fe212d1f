package talnonia

import app.dialog.BaseFragment
import app.main.MainController
import app.pridanex.sos.slideSosView
import app.telvovel.SosViewModel
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.PridanexTalnoNiaBinding
import com.obnenor.mobile.ui.home.HomeActivity
import util.hide
import util.onClick
import util.show

/**
 * The fall detection SOS countdown in Home's SOS container (tag "TelvoVelDialog"): as the
 * SosViewModel's listener it shows the seconds left and sends the SOS when they run out; Cancel
 * stops it.
 */
class TalnoNiaFragment : BaseFragment<SosViewModel, PridanexTalnoNiaBinding>(SosViewModel::class, PridanexTalnoNiaBinding::inflate), MainController {
    override val screenName = "TelvoVelDialog"
    private val home get() = activity as HomeActivity?

    override fun onContentReady(reconstructing: Boolean) {
        val home = home ?: return
        // The container stays hidden until a fall is detected.
        home.binding.activitySosContainer.hide()
        home.fallViewModel.sosListener = this
        binding?.btnCancelSos?.onClick { home.fallViewModel.stopSos() }
    }

    override fun showSosAlert() {
        home?.binding?.activitySosContainer?.show()
        slideSosView(this, binding?.animatedView, true, 1)
    }

    override fun hideSosAlert() {
        home?.let { HomeActivity.hideSosContainer(it) }
    }

    /** Told by SosViewModel.stopSos: the countdown was cancelled. */
    override fun triggerSos() = hideSosAlert()

    override fun onSosLevel(secondsLeft: Int) {
        binding?.sosHeader?.tvSOSLeftTime?.text = getString(R.string.sos_seconds_left, secondsLeft)
    }

    override fun confirmSos() {
        hideSosAlert()
        home?.viewModel?.locationConnector()?.bindLocationService()
    }
}
