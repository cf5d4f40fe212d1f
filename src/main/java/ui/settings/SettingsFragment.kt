package ui.settings

import android.view.View
import app.alerts.ServiceLocatorLambda
import app.auth.FragmentNavigator
import app.carrier.map.SettingsMenuCallback
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.livedata.observeLiveData
import app.local.AppSettingsSource
import app.map.markers.SettingsMenuItem
import app.ui.dialogs.FragmentViewModelLazy
import app.util.onClick
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentSettingsBinding
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class SettingsFragment : BaseFragment<FragmentSettingsBinding>(
    TripViewModel::class,
    LayoutInflaterFunction
) {

    override val screenName = "SettingsFragment"

    override val loadingStyle: BackBehavior
        get() = BackBehavior.Destroy

    private val navigator = FragmentNavigator(WeakReference(this), R.id.settingsContainer)

    private val viewModelHolder by lazy(LazyThreadSafetyMode.NONE, FragmentViewModelLazy(this, 7))

    private val appSettings: AppSettingsSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLocatorLambda(this, 3))

    override fun onContentReady(restored: Boolean) {
        // A restored fragment keeps its current child screen instead of getting the profile screen
        // again.
        if (!restored)
            navigator.showFragment("EditProfileFragment", null, null)
        // When fall detection is disabled in settings, its menu item is hidden.
        if (!appSettings.getSettings().fallDetectEnabled) {
            binding?.settingsMenu?.menuItems?.find { it.menuItem == SettingsMenuItem.FallDetect }
                ?.visibility = View.GONE
        }
        binding?.settingsMenu?.listener = SettingsMenuCallback(this, 0)
        val viewModel = viewModel as TripViewModel
        // The ReceiverCallback kinds match these sources: 0 the cancel event, 1 network errors, 2
        // loading state.
        observeLiveData(
            viewModel.cancelAccidentalDispatchLiveData,
            this,
            ReceiverCallback(this, 0)
        )
        observeLiveData(viewModel.networkErrorLiveData, this, ReceiverCallback(this, 1))
        observeLiveData(viewModel.loadingLiveData, this, ReceiverCallback(this, 2))

        binding?.run { tvAppVersion }?.text = "v4.1.2.49"

        // Long-pressing the version label opens the list of API log files.
        binding?.run { tvAppVersion }?.setOnLongClickListener(LongClickHandler(this, 0))

        binding?.run { tvEditMap }?.onClick(ActionLambda(this, 1))
    }
}
