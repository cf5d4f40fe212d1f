/*
 * Holds most of the Koin definitions in one class: each instance carries a number, and invoke
 * switches on that number to build the matching object, resolving its dependencies from the scope
 * at call time. The INSTANCE constants let each definition number be created once and reused.
 * Dependencies chain across cases, so resolving one object can run several other branches first,
 * and a few inputs are types that ViewModelDefinitions builds.
 */
package app.di

import android.content.Context
import app.alerts.ForegroundAlarmScheduler
import app.alerts.GpsStateMonitor
import app.alerts.HeartbeatAlarmScheduler
import app.alerts.LocationServiceConnector
import app.alerts.CountdownTimer
import app.alerts.CheckInAlarmScheduler
import app.alerts.SignalStrengthListener
import app.alerts.ReportingAlarmManager
import app.alerts3.ApiRepository
import app.alerts3.DataCoordinator
import app.auth.LocationPermissionChecker
import app.auth.AuthManager
import app.auth.SessionManager
import app.config.AuthConstants
import app.logging.AppDirectories
import app.map.MapPreferences
import app.places.PlacesRepository
import app.prefs2.AppConfig
import app.report.HttpConfig
import app.carrier.map.CarrierMapViewModel
import app.profile.ReportListViewModel
import app.ui.login.LoginViewModel
import app.locationhistory.LocationHistoryViewModel
import app.contacts.ui.NotificationViewModel
import app.loginemail.DeviceViewModel
import ui.splash.GeofenceViewModel
import ui.settings.TripViewModel
import ui.timezone.TimezoneViewModel
import app.reporting.SupportViewModel
import app.ui.settings.OnboardingViewModel
import com.google.android.libraries.places.api.Places
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * value picks the branch in invoke; the return type is Any? because one class serves many
 * unrelated types, so callers must know which number yields which type.
 */
class CoreModuleDefinitions(@JvmField val value: Int) : Function2<Scope, ParametersHolder, Any?> {
    /**
     * One preallocated definition per number from 0 to 29, so registration code can reuse a
     * constant instead of allocating a new object.
     */
    companion object {
        @JvmField
        val INSTANCE0: CoreModuleDefinitions = CoreModuleDefinitions(0)
        @JvmField
        val INSTANCE1: CoreModuleDefinitions = CoreModuleDefinitions(1)
        @JvmField
        val INSTANCE2: CoreModuleDefinitions = CoreModuleDefinitions(2)
        @JvmField
        val INSTANCE3: CoreModuleDefinitions = CoreModuleDefinitions(3)
        @JvmField
        val INSTANCE4: CoreModuleDefinitions = CoreModuleDefinitions(4)
        @JvmField
        val INSTANCE5: CoreModuleDefinitions = CoreModuleDefinitions(5)
        @JvmField
        val INSTANCE6: CoreModuleDefinitions = CoreModuleDefinitions(6)
        @JvmField
        val INSTANCE7: CoreModuleDefinitions = CoreModuleDefinitions(7)
        @JvmField
        val INSTANCE8: CoreModuleDefinitions = CoreModuleDefinitions(8)
        @JvmField
        val INSTANCE9: CoreModuleDefinitions = CoreModuleDefinitions(9)
        @JvmField
        val INSTANCE10: CoreModuleDefinitions = CoreModuleDefinitions(10)
        @JvmField
        val INSTANCE11: CoreModuleDefinitions = CoreModuleDefinitions(11)
        @JvmField
        val INSTANCE12: CoreModuleDefinitions = CoreModuleDefinitions(12)
        @JvmField
        val INSTANCE13: CoreModuleDefinitions = CoreModuleDefinitions(13)
        @JvmField
        val INSTANCE14: CoreModuleDefinitions = CoreModuleDefinitions(14)
        @JvmField
        val INSTANCE15: CoreModuleDefinitions = CoreModuleDefinitions(15)
        @JvmField
        val INSTANCE16: CoreModuleDefinitions = CoreModuleDefinitions(16)
        @JvmField
        val INSTANCE17: CoreModuleDefinitions = CoreModuleDefinitions(17)
        @JvmField
        val INSTANCE18: CoreModuleDefinitions = CoreModuleDefinitions(18)
        @JvmField
        val INSTANCE19: CoreModuleDefinitions = CoreModuleDefinitions(19)
        @JvmField
        val INSTANCE20: CoreModuleDefinitions = CoreModuleDefinitions(20)
        @JvmField
        val INSTANCE21: CoreModuleDefinitions = CoreModuleDefinitions(21)
        @JvmField
        val INSTANCE22: CoreModuleDefinitions = CoreModuleDefinitions(22)
        @JvmField
        val INSTANCE23: CoreModuleDefinitions = CoreModuleDefinitions(23)
        @JvmField
        val INSTANCE24: CoreModuleDefinitions = CoreModuleDefinitions(24)
        @JvmField
        val INSTANCE25: CoreModuleDefinitions = CoreModuleDefinitions(25)
        @JvmField
        val INSTANCE26: CoreModuleDefinitions = CoreModuleDefinitions(26)
        @JvmField
        val INSTANCE27: CoreModuleDefinitions = CoreModuleDefinitions(27)
        @JvmField
        val INSTANCE28: CoreModuleDefinitions = CoreModuleDefinitions(28)
        @JvmField
        val INSTANCE29: CoreModuleDefinitions = CoreModuleDefinitions(29)
    }
    /**
     * Each get call resolves from the Koin graph when its branch runs and throws if that type has
     * no definition. Values with no branch, which here are 15, 16, 21 and 29, fall to else and
     * produce OnboardingViewModel.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any? = when (value) {
        0 -> MapPreferences(scope.get<AppConfig>())
        1 -> SignalStrengthListener(context = scope.androidContext())
        2 -> GpsStateMonitor(context = scope.androidContext())
        3 -> ReportingAlarmManager(context = scope.androidContext(), locationStorage = scope.get<HttpConfig>())
        4 -> HeartbeatAlarmScheduler(context = scope.androidContext())
        5 -> ForegroundAlarmScheduler(context = scope.androidContext())
        6 -> AppDirectories(context = scope.androidContext())
        // DataCoordinator needs SessionManager, so this branch triggers case 12, which in turn
        // triggers case 10 for AuthManager.
        7 -> DataCoordinator(config = scope.get<AppConfig>(), appDirectories = scope.get<AppDirectories>(), constants = scope.get<AuthConstants>(), sessionManager = scope.get<SessionManager>())
        // Example: requesting ApiRepository runs case 7 for DataCoordinator, then 12 for
        // SessionManager, then 10 for AuthManager, all before this constructor executes.
        8 -> ApiRepository(preferences = scope.get<AppConfig>(), apiService = scope.get<DataCoordinator>(), context = scope.androidContext(), appSettings = scope.get<AuthConstants>(), fileCache = scope.get<AppDirectories>())
        9 -> LocationPermissionChecker(context = scope.androidContext())
        10 -> AuthManager(context = scope.androidContext(), constants = scope.get<AuthConstants>())
        // Returns the Firebase Analytics instance from the Firebase SDK rather than constructing a
        // new object, so this branch needs the default Firebase app to be initialized.
        11 -> Firebase.analytics
        // SessionManager depends on AuthManager from case 10 and on AppConfig.
        12 -> SessionManager(context = scope.androidContext(), authManager = scope.get<AuthManager>(), prefs = scope.get<AppConfig>())
        // Context is resolved with get here instead of androidContext(); CheckInAlarmScheduler and
        // CountdownTimer are the types ViewModelDefinitions builds for values 8 and 9, so both
        // classes' definitions must be in the graph.
        13 -> LocationServiceConnector(context = scope.get<Context>(), prefs = scope.get<AppConfig>(), gpsAvailabilityStatusManager = scope.get<GpsStateMonitor>(), locationStorage = scope.get<HttpConfig>(), checkInScheduler = scope.get<CheckInAlarmScheduler>(), checkInTimeUpdateManager = scope.get<CountdownTimer>(), appSettings = scope.get<AuthConstants>(), fileCache = scope.get<AppDirectories>())
        // Builds a fresh PlacesClient on each call; Places.createClient throws unless the Places
        // SDK was initialized first.
        14 -> PlacesRepository(placesClient = Places.createClient(scope.androidContext()), context = scope.androidContext())
        // The remaining branches build view models with no constructor arguments.
        17 -> LocationHistoryViewModel()
        18 -> CarrierMapViewModel()
        19 -> LoginViewModel()
        20 -> GeofenceViewModel()
        22 -> TripViewModel()
        23 -> TimezoneViewModel()
        24 -> NotificationViewModel()
        25 -> DeviceViewModel()
        // Values 19 and 26 both yield a LoginViewModel.
        26 -> LoginViewModel()
        27 -> ReportListViewModel()
        28 -> SupportViewModel()
        else -> OnboardingViewModel()
    }
}
