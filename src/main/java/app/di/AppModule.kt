package app.di

import activity.ActivityComponentHolder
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
import di.FragmentViewModelHelper
import login.sso.EditProfileViewModel
import files.AppDirectories
import ui.splash.GeofenceViewModel
import talnonia.HistoryViewModel
import app.locationhistory.LocationHistoryViewModel
import app.ui.login.LoginViewModel
import app.map.MapPreferences
import mapscreen.MapViewModel
import app.map.markers.CarrierPinRenderer
import app.contacts.ui.NotificationViewModel
import app.settings.notifications.NotificationSettingsViewModel
import app.ui.settings.OnboardingViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import app.alerts2.PermissionViewModel
import places.PlacesRepository
import app.prefs2.AppConfig
import app.ui.sos.ProfileViewModel
import app.report.HttpConfig
import app.profile.ReportListViewModel
import ixdelix.SettingsViewModel
import signup.SignupViewModel
import app.telvovel.SosViewModel
import storage.UserPrefs
import app.reporting.SupportViewModel
import ui.timezone.TimezoneViewModel
import ui.settings.TripViewModel
import zone.ZoneViewModel

/**
 * Registers every definition of the app module. Each entry is a BeanDefinition holding the bound
 * class, its callback, its Kind, an empty list of secondary types and module.a(...). It goes
 * through FragmentViewModelHelper.addDefinition together with module.d.
 */
object AppModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Koin builds an instance when it is first requested, not in the order written here. A
        // definition may therefore depend on one registered further down. For example,
        // LocalStoreFactory resolves AppConfig, both databases and AuthConstants. Kind.Single
        // keeps one shared instance per container, so every consumer of a database reads through
        // the same database object.
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, DeviceReportDatabase::class, DeviceReportDatabaseFactory, Kind.Single, emptyList(), module.a(false)));
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, MyLocationsDatabase::class, MyLocationsDatabaseFactory, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, UserPrefs::class, AppNamePreferencesFactory, Kind.Single, emptyList(), module.a(false)))
        // AuthConstants is also resolved inside LocalStoreFactory. Changing its factory here
        // changes what that repository receives.
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, AuthConstants::class, AppSettingsPreferencesFactory, Kind.Single, emptyList(), module.a(false)))
        // AppConfig and LocationServiceConnector are the only definitions given module.a(true);
        // every other entry passes false. Keep the flag when moving or copying a line.
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, AppConfig::class, EncryptedStoreFactory, Kind.Single, emptyList(), module.a(true)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, HttpConfig::class, LocalStoreFactory, Kind.Single, emptyList(), module.a(false)))
        // These three singletons take their callbacks from FeatureDefinitions. The singletons
        // after them take theirs from AppDefinitions.
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, CarrierPinRenderer::class, FeatureDefinitions.carrierPinRenderer, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, CheckInAlarmScheduler::class, FeatureDefinitions.checkInAlarmScheduler, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, CountdownTimer::class, FeatureDefinitions.countdownTimer, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, MapPreferences::class, AppDefinitions.mapPreferences, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, SignalStrengthListener::class, AppDefinitions.signalStrengthListener, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, GpsStateMonitor::class, AppDefinitions.gpsStateMonitor, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, ReportingAlarmManager::class, AppDefinitions.reportingAlarmManager, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, HeartbeatAlarmScheduler::class, AppDefinitions.heartbeatAlarmScheduler, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, ForegroundAlarmScheduler::class, AppDefinitions.foregroundAlarmScheduler, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, AppDirectories::class, AppDefinitions.appDirectories, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, DataCoordinator::class, AppDefinitions.dataCoordinator, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, AlertRepository::class, AppDefinitions.alertRepository, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, LocationPermissionChecker::class, AppDefinitions.locationPermissionChecker, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, AuthManager::class, AppDefinitions.authManager, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, FirebaseAnalytics::class, AppDefinitions.firebaseAnalytics, Kind.Single, emptyList(), module.a(false)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, SessionManager::class, AppDefinitions.sessionManager, Kind.Single, emptyList(), module.a(false)))
        // This is the second of the two definitions passed module.a(true).
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, LocationServiceConnector::class, AppDefinitions.locationServiceConnector, Kind.Single, emptyList(), module.a(true)))
        FragmentViewModelHelper.addDefinition(module.d, BeanDefinition(module.a, PlacesRepository::class, AppDefinitions.placesRepository, Kind.Single, emptyList(), module.a(false)))

        // View models: factory definitions flagged as view models after being added
        val historyViewModelDefinition = BeanDefinition(module.a, HistoryViewModel::class, AppDefinitions.historyViewModel, Kind.Factory, emptyList(), module.a(false));
        // Kind.Factory creates a new instance on every request instead of sharing one. The
        // definition is held in a local so that setIsViewModel marks the same object that was
        // added. A second BeanDefinition built for that call would be a separate object.
        FragmentViewModelHelper.addDefinition(module.d, historyViewModelDefinition)
        // Every view model below repeats this add-then-flag pair. A new view model needs both
        // calls, not addDefinition alone.
        FragmentViewModelHelper.setIsViewModel(historyViewModelDefinition)
        val profileViewModelDefinition = BeanDefinition(module.a, ProfileViewModel::class, AppDefinitions.profileViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, profileViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(profileViewModelDefinition)
        val locationHistoryViewModelDefinition = BeanDefinition(module.a, LocationHistoryViewModel::class, AppDefinitions.locationHistoryViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, locationHistoryViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(locationHistoryViewModelDefinition)
        val carrierMapViewModelDefinition = BeanDefinition(module.a, CarrierMapViewModel::class, AppDefinitions.carrierMapViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, carrierMapViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(carrierMapViewModelDefinition)
        val loginViewModelDefinition = BeanDefinition(module.a, LoginViewModel::class, AppDefinitions.loginViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, loginViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(loginViewModelDefinition)
        val geofenceViewModelDefinition = BeanDefinition(module.a, GeofenceViewModel::class, AppDefinitions.geofenceViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, geofenceViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(geofenceViewModelDefinition)
        val zoneViewModelDefinition = BeanDefinition(module.a, ZoneViewModel::class, AppDefinitions.zoneViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, zoneViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(zoneViewModelDefinition)
        val tripViewModelDefinition = BeanDefinition(module.a, TripViewModel::class, AppDefinitions.tripViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, tripViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(tripViewModelDefinition)
        val onboardingViewModelDefinition = BeanDefinition(module.a, OnboardingViewModel::class, AppDefinitions.onboardingViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, onboardingViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(onboardingViewModelDefinition)
        val timezoneViewModelDefinition = BeanDefinition(module.a, TimezoneViewModel::class, AppDefinitions.timezoneViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, timezoneViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(timezoneViewModelDefinition)
        val notificationViewModelDefinition = BeanDefinition(module.a, NotificationViewModel::class, AppDefinitions.notificationViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, notificationViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(notificationViewModelDefinition)
        val deviceViewModelDefinition = BeanDefinition(module.a, DeviceViewModel::class, AppDefinitions.deviceViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, deviceViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(deviceViewModelDefinition)
        val editProfileViewModelDefinition = BeanDefinition(module.a, EditProfileViewModel::class, AppDefinitions.editProfileViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, editProfileViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(editProfileViewModelDefinition)
        val notificationSettingsViewModelDefinition = BeanDefinition(module.a, NotificationSettingsViewModel::class, AppDefinitions.notificationSettingsViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, notificationSettingsViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(notificationSettingsViewModelDefinition)
        val mapViewModelDefinition = BeanDefinition(module.a, MapViewModel::class, AppDefinitions.mapViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, mapViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(mapViewModelDefinition)
        // From here on the callbacks come from FeatureDefinitions rather than AppDefinitions. The
        // Kind and the flagging stay the same.
        val settingsViewModelDefinition = BeanDefinition(module.a, SettingsViewModel::class, FeatureDefinitions.settingsViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, settingsViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(settingsViewModelDefinition)
        // ActivityComponentHolder is registered and flagged exactly like the view models around
        // it. It is a factory too, so each request gets a new instance.
        val activityComponentHolderDefinition = BeanDefinition(module.a, ActivityComponentHolder::class, FeatureDefinitions.activityComponentHolder, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, activityComponentHolderDefinition)
        FragmentViewModelHelper.setIsViewModel(activityComponentHolderDefinition)
        val permissionViewModelDefinition = BeanDefinition(module.a, PermissionViewModel::class, FeatureDefinitions.permissionViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, permissionViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(permissionViewModelDefinition)
        val sosViewModelDefinition = BeanDefinition(module.a, SosViewModel::class, FeatureDefinitions.sosViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, sosViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(sosViewModelDefinition)
        val signupViewModelDefinition = BeanDefinition(module.a, SignupViewModel::class, FeatureDefinitions.signupViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, signupViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(signupViewModelDefinition)
        val reportListViewModelDefinition = BeanDefinition(module.a, ReportListViewModel::class, FeatureDefinitions.reportListViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, reportListViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(reportListViewModelDefinition)
        val supportViewModelDefinition = BeanDefinition(module.a, SupportViewModel::class, FeatureDefinitions.supportViewModel, Kind.Factory, emptyList(), module.a(false))
        FragmentViewModelHelper.addDefinition(module.d, supportViewModelDefinition)
        FragmentViewModelHelper.setIsViewModel(supportViewModelDefinition)
    }
}
