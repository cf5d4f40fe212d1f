package app.pridanex.sos

import app.dialog.BaseFragment
import app.main.MainController
import app.signup.SignupViewModel
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.PridanexTalnoNiaBinding
import com.obnenor.mobile.ui.home.HomeActivity
import util.onClick
import util.show

/**
 * The hardware SOS key's countdown in Home's Pridanex SOS container: told by the key's
 * SignupViewModel, it shows the seconds left and sends the SOS when they run out; Cancel stops it.
 */
class PridanexTalnoNia : BaseFragment<SignupViewModel, PridanexTalnoNiaBinding>(SignupViewModel::class, PridanexTalnoNiaBinding::inflate), MainController {
    override val screenName = "PridanexTalnoNia"
    private val home get() = activity as HomeActivity?

    override fun onContentReady(reconstructing: Boolean) {
        val home = home ?: return
        home.sosTimerViewModel.callback = this
        binding?.btnCancelSos?.onClick {
            home.sosTimerViewModel.timer.cancel()
            hideSosAlert()
        }
    }

    override fun showSosAlert() {
        home?.binding?.activityPridanexSosContainer?.show()
        slideSosView(this, binding?.animatedView, true, 0)
    }

    override fun hideSosAlert() {
        home?.let { HomeActivity.hidePridanexSosContainer(it) }
    }

    override fun onSosLevel(secondsLeft: Int) {
        binding?.sosHeader?.tvSOSLeftTime?.text = getString(R.string.sos_seconds_left, secondsLeft)
    }

    override fun confirmSos() {
        hideSosAlert()
        home?.viewModel?.locationConnector()?.bindLocationService()
    }
}
