/*
 * The settings screen, built on BaseFragment with TripViewModel and the settings binding. When
 * content is ready, it shows the edit-profile screen in its container on a fresh start and hides
 * the fall-detect menu item if that setting is off. It also wires up the menu, two click handlers
 * and observers for three TripViewModel live data streams. Those observers are tied to
 * viewLifecycleOwner and pass the values posted by logout to ReceiverCallback.
 */
package ui.settings

import android.view.View
import app.auth.FragmentNavigator
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import livedata.observeLiveData
import app.map.markers.SettingsMenuItem
import app.ui.dialogs.FragmentViewModelLazy
import util.onClick
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentSettingsBinding
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class SettingsFragment : BaseFragment<TripViewModel, FragmentSettingsBinding>(
    TripViewModel::class,
    LayoutInflaterFunction
) {

    override val screenName = "SettingsFragment"

    override fun getLoadingStyle() = BackBehavior.Destroy

    internal val navigator by lazy { FragmentNavigator(this, R.id.settingsContainer) }

    private val viewModelHolder by lazy(LazyThreadSafetyMode.NONE, FragmentViewModelLazy(this, 7))

    private val appSettings get() = viewModel.appSettings

    override fun onContentReady(restored: Boolean) {
        if (!restored)
            // Runs only when not restored, so a restored container is left as it is.
            navigator.showFragment("EditProfileFragment", null, null)
        if (!appSettings.settings().fallDetectEnabled) {
            binding?.settingsMenu?.menuItems?.find { it.menuItem == SettingsMenuItem.FallDetect }
                ?.visibility = View.GONE
        }
        binding?.settingsMenu?.listener = SettingsMenuAction(this, 0)
        val viewModel = viewModel as TripViewModel
        observeLiveData(
            viewModel.cancelAccidentalDispatchLiveData,
            viewLifecycleOwner,
            ReceiverCallback(this, 0)
        )
        observeLiveData(viewModel.networkErrorLiveData, viewLifecycleOwner, ReceiverCallback(this, 1))
        observeLiveData(viewModel.loadingLiveData, viewLifecycleOwner, ReceiverCallback(this, 2))

        binding?.run { tvAppVersion }?.text = "v4.1.2.49"

        // Long-pressing the version label opens the API log picker.
        binding?.run { tvAppVersion }?.setOnLongClickListener(LongClickHandler(this, 0))

        binding?.run { tvEditMap }?.onClick(ActionLambda(this, 1))
    }
}
