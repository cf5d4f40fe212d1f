/*
 * Registers the app's Koin definitions when invoked with a Module: first the singletons, then the
 * view models. Singletons come either from factory objects such as LocalStoreFactory, which pull
 * their own dependencies from the same scope, or from numbered callbacks in CoreModuleDefinitions
 * and ViewModelDefinitions that definitionOf casts to the declared type. Koin resolves
 * dependencies by type when an instance is first requested, so the order of these lines does not
 * set construction order; only the two createdAtStart definitions are built eagerly.
 */
package app.di

import reporting.ActivityComponentHolder
import app.alerts.CheckInAlarmScheduler
import app.alerts.CountdownTimer
import app.alerts.ForegroundAlarmScheduler
import app.alerts.GpsStateMonitor
import app.alerts.HeartbeatAlarmScheduler
import app.alerts.LocationServiceConnector
import app.alerts.ReportingAlarmManager
import app.alerts.SignalStrengthListener
import app.auth.AuthManager
import app.auth.LocationPermissionChecker
import app.auth.SessionManager
import app.carrier.map.CarrierMapViewModel
import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase
import com.obnenor.mobile.data.local.db.my_locations_db.MyLocationsDatabase
import com.google.firebase.analytics.FirebaseAnalytics
import app.config.AuthConstants
import app.alerts3.AlertRepository
import app.alerts3.DataCoordinator
import app.loginemail.DeviceViewModel
import app.logging.AppDirectories
import ui.splash.GeofenceViewModel
import app.locationhistory.LocationHistoryViewModel
import app.ui.login.LoginViewModel
import app.map.MapPreferences
import app.map.markers.CarrierPinRenderer
import app.contacts.ui.NotificationViewModel
import app.settings.notifications.NotificationSettingsViewModel
import app.ui.settings.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.alerts2.PermissionViewModel
import app.places.PlacesRepository
import app.prefs2.AppConfig
import app.report.HttpConfig
import app.profile.ReportListViewModel
import ixdelix.SettingsViewModel
import app.signup.SignupViewModel
import app.telvovel.SosViewModel
import storage.UserPrefs
import app.reporting.SupportViewModel
import ui.timezone.TimezoneViewModel
import ui.settings.TripViewModel

/**
 * Registers every definition of the app module: singletons with their callbacks, and the view
 * models as factories.
 */
object AppModule : Function1<Module, Unit> {
    // The shared callbacks return Any?; each definition declares the type it builds.
    @Suppress("UNCHECKED_CAST")
    private fun <T> definitionOf(callback: (Scope, ParametersHolder) -> Any?) = callback as Scope.(ParametersHolder) -> T

    /**
     * Because the object is a Function1<Module, Unit>, it has the same type as Koin's Module.() ->
     * Unit declaration and can be handed over directly as a module body; Koin calls it once with
     * the module being filled.
     */
    override fun invoke(module: Module) {
        // LocalStoreFactory asks the scope for this database and MyLocationsDatabase, so both must
        // stay registered for HttpConfig to resolve.
        module.single<DeviceReportDatabase>(definition = DeviceReportDatabaseFactory)
        module.single<MyLocationsDatabase>(definition = MyLocationsDatabaseFactory)
        module.single<UserPrefs>(definition = AppNamePreferencesFactory)
        module.single<AuthConstants>(definition = AppSettingsPreferencesFactory)
        // AppConfig and LocationServiceConnector are the only definitions created at start;
        // every other entry is created on first request. Keep the flag when moving or copying a line.
        module.single<AppConfig>(createdAtStart = true, definition = EncryptedStoreFactory)
        // Resolving HttpConfig runs LocalStoreFactory, which in turn pulls AppConfig, both
        // databases and AuthConstants from the scope, so those four definitions are needed before
        // the first request for HttpConfig.
        module.single<HttpConfig>(definition = LocalStoreFactory)
        // The cast in definitionOf is unchecked, so the type argument on each line must match what
        // its numbered callback actually returns; a mismatch is not caught here and only fails
        // when the resolved instance is used as that type.
        module.single<CarrierPinRenderer>(definition = definitionOf(ViewModelDefinitions.INSTANCE7))
        module.single<CheckInAlarmScheduler>(definition = definitionOf(ViewModelDefinitions.INSTANCE8))
        module.single<CountdownTimer>(definition = definitionOf(ViewModelDefinitions.INSTANCE9))
        // Singletons from CoreModuleDefinitions use INSTANCE0 to INSTANCE14 in registration order;
        // each index names one callback, so change an index only together with the callback it
        // refers to.
        module.single<MapPreferences>(definition = definitionOf(CoreModuleDefinitions.INSTANCE0))
        module.single<SignalStrengthListener>(definition = definitionOf(CoreModuleDefinitions.INSTANCE1))
        module.single<GpsStateMonitor>(definition = definitionOf(CoreModuleDefinitions.INSTANCE2))
        module.single<ReportingAlarmManager>(definition = definitionOf(CoreModuleDefinitions.INSTANCE3))
        module.single<HeartbeatAlarmScheduler>(definition = definitionOf(CoreModuleDefinitions.INSTANCE4))
        module.single<ForegroundAlarmScheduler>(definition = definitionOf(CoreModuleDefinitions.INSTANCE5))
        module.single<AppDirectories>(definition = definitionOf(CoreModuleDefinitions.INSTANCE6))
        module.single<DataCoordinator>(definition = definitionOf(CoreModuleDefinitions.INSTANCE7))
        module.single<AlertRepository>(definition = definitionOf(CoreModuleDefinitions.INSTANCE8))
        module.single<LocationPermissionChecker>(definition = definitionOf(CoreModuleDefinitions.INSTANCE9))
        module.single<AuthManager>(definition = definitionOf(CoreModuleDefinitions.INSTANCE10))
        // As a single, every consumer resolving FirebaseAnalytics receives the same object from
        // this container.
        module.single<FirebaseAnalytics>(definition = definitionOf(CoreModuleDefinitions.INSTANCE11))
        module.single<SessionManager>(definition = definitionOf(CoreModuleDefinitions.INSTANCE12))
        // This is the second of the two definitions created at start.
        module.single<LocationServiceConnector>(createdAtStart = true, definition = definitionOf(CoreModuleDefinitions.INSTANCE13))
        module.single<PlacesRepository>(definition = definitionOf(CoreModuleDefinitions.INSTANCE14))

        // View models: factory definitions flagged as view models after being added
        module.viewModel<LocationHistoryViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE17))
        // Each viewModel definition builds a fresh instance per resolution; keeping one instance
        // across configuration changes comes from the ViewModelStore the caller resolves it
        // through, not from this registration.
        module.viewModel<CarrierMapViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE18))
        module.viewModel<LoginViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE19))
        module.viewModel<GeofenceViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE20))
        module.viewModel<TripViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE22))
        // The index need not follow line order: OnboardingViewModel takes INSTANCE29 between the
        // entries for INSTANCE22 and INSTANCE23.
        module.viewModel<OnboardingViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE29))
        module.viewModel<TimezoneViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE23))
        module.viewModel<NotificationViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE24))
        module.viewModel<DeviceViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE25))
        module.viewModel<LoginViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE26))
        // From here the view models draw on ViewModelDefinitions INSTANCE0 to INSTANCE6, the same
        // holder whose INSTANCE7 to INSTANCE9 build three of the singletons above.
        module.viewModel<NotificationSettingsViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE0))
        module.viewModel<LocationHistoryViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE1))
        module.viewModel<SettingsViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE2))
        module.viewModel<ActivityComponentHolder>(definition = definitionOf(ViewModelDefinitions.INSTANCE3))
        module.viewModel<PermissionViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE4))
        module.viewModel<SosViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE5))
        module.viewModel<SignupViewModel>(definition = definitionOf(ViewModelDefinitions.INSTANCE6))
        // The last two view models switch back to CoreModuleDefinitions, with INSTANCE27 and
        // INSTANCE28.
        module.viewModel<ReportListViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE27))
        module.viewModel<SupportViewModel>(definition = definitionOf(CoreModuleDefinitions.INSTANCE28))
    }
}
