package dashboard

import androidx.lifecycle.lifecycleScope
import app.carrier.map.InitialLaunchCheck
import app.carrier.map.LaunchMode
import app.events.HideSosEvent
import app.telvovel.SosViewModel
import com.obnenor.mobile.ui.home.HomeActivity
import kotlinx.coroutines.launch
import util.hide

/**
 * Home's observers; kind picks the source: 0 the launch mode (a regular launch shows no warning
 * popup), 1 the warning popup's text and permission, 2 the fall detection settings (target is the
 * SosViewModel), 3 the home records (a HideSosEvent ends the fall SOS countdown).
 */
class HomeObserver(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> if (value == LaunchMode.Regular) (target as HomeActivity).binding.warningPopup.hide()
            1 -> (target as HomeActivity).lifecycleScope.launch {
                InitialLaunchCheck(target, value as Pair<Int?, Any?>?)(this)
            }
            2 -> (target as SosViewModel).run { fallDetector?.monitoring = settingsStore.fallDetectSettings.enabled }
            else -> if (value is HideSosEvent) (target as HomeActivity).fallViewModel.run {
                sosActive = false
                countdownTimer.cancel()
            }
        }
    }
}
