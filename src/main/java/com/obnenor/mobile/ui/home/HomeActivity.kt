/*
 * Main screen: a bottom navigation, a map container and two SOS overlay containers, plus optional
 * fall detection. initScreen wires launchers, the menu, LiveData observers, SOS listeners and the
 * initial fragments. onResume starts the location tracking service, but only when notifications
 * are allowed. It also re-checks permissions and resets the selected tab. onPause and onResume
 * toggle the fall view model's inForeground flag. onDestroy stops SOS, restarts the SOS timer if
 * the key is still held and unregisters the fall detector's sensor listener.
 */
package com.obnenor.mobile.ui.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import app.dialog.BaseActivity
import com.obnenor.mobile.R
import com.obnenor.mobile.location.LocationTrackingForegroundService
import app.carrier.map.ActivityHomeBindingInflater
import app.carrier.map.CarrierMapViewModel
import app.carrier.map.HomeActivityListener
import dashboard.HomeObserver
import app.ui.callbacks.DispatchLambda
import dashboard.HomeSosCallback
import app.carrier.map.MapFragmentNavigator
import com.obnenor.mobile.databinding.ActivityHomeBinding
import app.events.HideSosEvent
import app.telvovel.AlertSoundPlayer
import app.telvovel.FallDetector
import app.telvovel.BackgroundLogger
import app.telvovel.SosViewModel
import app.auth.FragmentNavigator
import app.location.LocationHelper
import livedata.observeLiveData
import app.locationhistory.LocationHistoryViewModel as MapViewModel
import app.alerts2.PermissionViewModel
import app.signup.SignupViewModel
import di.FragmentViewModelHelper
import util.ViewUtils

class HomeActivity : BaseActivity<CarrierMapViewModel, ActivityHomeBinding>(
    R.layout.activity_home,
    CarrierMapViewModel::class,
    ActivityHomeBindingInflater
) {

    val homeViewModel: MapViewModel by FragmentViewModelHelper.lazyViewModel(this, MapViewModel::class)
    val fallViewModel: SosViewModel by FragmentViewModelHelper.lazyViewModel(this, SosViewModel::class)
    val sosTimerViewModel: SignupViewModel by FragmentViewModelHelper.lazyViewModel(this, SignupViewModel::class)
    val permissionsViewModel: PermissionViewModel by FragmentViewModelHelper.lazyViewModel(this, PermissionViewModel::class)
    /**
     * Registered in initScreen and held until the activity is destroyed.
     */
    private var startActivityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Each navigator is bound to one container id, so fragments shown through it land in that
     * view.
     */
    val containerView: FragmentNavigator = LocationHelper.createActivityRef(this, R.id.container)
    private val sosContainer: FragmentNavigator = LocationHelper.createActivityRef(this, R.id.activitySosContainer)
    private val pridanexSosContainer: FragmentNavigator = LocationHelper.createActivityRef(this, R.id.activityPridanexSosContainer)
    /**
     * True between onResume and onPause. It is saved and restored under "PermissionsManaged"
     * across recreation.
     */
    private var permissionsManaged = false

    companion object {

        /**
         * postValue delivers HideSosEvent on a later main-thread pass, so the container is already
         * hidden when recordsLiveData observers see the event.
         */
        fun hideSosContainer(activity: HomeActivity) {
            activity.homeViewModel.recordsLiveData.postValue(HideSosEvent())
            ViewUtils.setVisible(activity.binding.activitySosContainer, false)
        }

        fun hidePridanexSosContainer(activity: HomeActivity) {
            activity.homeViewModel.recordsLiveData.postValue(HideSosEvent())
            ViewUtils.setVisible(activity.binding.activityPridanexSosContainer, false)
        }
    }

    override fun initScreen(restored: Boolean) {
        startActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            HomeActivityListener(this@HomeActivity)
        )
        permissionsViewModel.registerLaunchers(this)

        with(binding.bottomNavigation) {
            // Clearing first keeps a repeated initScreen from appending a second set of items.
            menu.clear()
            //  inflate menu
            inflateMenu(if (viewModel.isManager()) R.menu.manager_menu_home else R.menu.carrier_menu_home)

            // On restore the FragmentManager re-creates the map fragment itself, so adding it
            // again would duplicate it.
            if (!restored) {
                containerView.showFragment(
                    "MapFragment",
                    null,
                    MapFragmentNavigator(this@HomeActivity, 0)
                )
            }

            setOnItemSelectedListener(HomeActivityListener(this@HomeActivity))
        }

        observeLiveData(viewModel.uiState, this, HomeObserver(this, 0))

        observeLiveData(permissionsViewModel.warningPopup, this, HomeObserver(this, 1))

        // This observer is given fallViewModel rather than the activity.
        observeLiveData(fallViewModel.prefs, this, HomeObserver(fallViewModel, 2))

        observeLiveData(homeViewModel.recordsLiveData, this, HomeObserver(this, 3))

        // The hardware SOS key held or released (PridanexSOSBroadcastReceiver) starts or stops its countdown.
        sosTimerViewModel.serviceConnector().settingsLiveData.observe(this) { DispatchLambda(sosTimerViewModel, 1).invoke(it) }

        // Shown on every initScreen, restored or not, unlike MapFragment.
        sosContainer.showFragment("TelvoVelDialog", null, null)

        fallViewModel.sosListener = HomeSosCallback(this, 0)

        // start fall detection if enabled in settings prefs
        with(fallViewModel) {
            // The setting is read once here. Enabling it later takes effect only when initScreen
            // runs again.
            if (appSettings().settings().fallDetectEnabled) {
                textToSpeech = AlertSoundPlayer(contextLazy.value)
                val listener = FallDetector(contextLazy.value)
                fallDetector = listener
                // Trigger and debug logger get separate BackgroundLogger instances over the same
                // view model.
                listener.sosTrigger = BackgroundLogger(this)
                listener.debugLogger = BackgroundLogger(this)
            }
        }

        pridanexSosContainer.showFragment(
            "PridanexTalnoNia",
            null,
            MapFragmentNavigator(this@HomeActivity, 1)
        )
    }


    override fun onDestroy() {
        super.onDestroy()

        with(sosTimerViewModel) {
            callback = null
            // If the SOS key is still reported held at destroy time, the timer is cancelled and
            // started again.
            if (serviceConnector().settingsLiveData.value == true) {
                callback?.showSosAlert()
                timer.apply {
                    cancel()
                    start()
                }
            }
        }

        fallViewModel.apply {
            stopSos()
            // The detector is its own sensor listener. When fall detection was never enabled,
            // fallDetector is null and this step is skipped.
            fallDetector?.let { it.sensorManager.unregisterListener(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        fallViewModel.inForeground = false
        permissionsManaged = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Read before super so the flag is set before restored fragments see the activity.
        permissionsManaged = savedInstanceState.getBoolean("PermissionsManaged", permissionsManaged)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        fallViewModel.inForeground = true
        // With notifications disabled, neither the receivers nor the tracking service are started
        // on this resume.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            viewModel.locationConnector().registerLifecycleAndReceivers()
            val context = viewModel.locationConnector().context
            // from API 26 the tracking service has to be started as a foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(context, LocationTrackingForegroundService::class.java)
                intent.action = "ACTION_REQUEST_FIRST_LOCATION"
                context.startForegroundService(intent)
            } else {
                val intent = Intent(context, LocationTrackingForegroundService::class.java)
                intent.action = "ACTION_REQUEST_FIRST_LOCATION"
                context.startService(intent)
            }
        }
        // Runs on every resume, after the service start.
        permissionsViewModel.checkPermissions(this)
        permissionsManaged = true
        // Each resume resets the tab: managers land on map, everyone else on locations.
        binding.bottomNavigation.setSelectedItemId(
            if (viewModel.isManager()) {
                R.id.map
            } else {
                R.id.locations
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("PermissionsManaged", permissionsManaged)
        super.onSaveInstanceState(outState)
    }

    /**
     * super is not called, so back never finishes this screen.
     */
    override fun onBackPressed() {
        // disable back
    }

}
