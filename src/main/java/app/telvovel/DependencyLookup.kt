/*
 * Maps an integer selector to a class and resolves an instance of that class from the Koin
 * container of the given component. SosViewModel passes instances as the initializer of Kotlin's
 * lazy, so each lookup runs when that lazy value is first read. Selectors 0 and 1 supply its
 * Context and AppDirectories. The name Preferences is an import alias for AppConfig.
 */
package app.telvovel

import android.content.Context
import org.koin.core.component.KoinComponent
import app.logging.AppDirectories
import app.auth.SessionManager
import app.auth.LocationPermissionChecker
import app.places.PlacesRepository
import app.config.AuthConstants
import app.prefs2.AppConfig as Preferences
import app.alerts.SignalStrengthListener
import app.alerts.GpsStateMonitor
import app.alerts.HeartbeatAlarmScheduler
import app.alerts.CountdownTimer
import app.alerts.ReportingAlarmManager
import app.alerts.CheckInAlarmScheduler
import app.alerts.ForegroundAlarmScheduler
import app.report.HttpConfig
import app.alerts3.AlertRepository
import app.alerts.LocationServiceConnector
import app.auth.AuthManager
import com.google.firebase.analytics.FirebaseAnalytics

// Resolves one dependency from Koin; the selector picks the requested type.
class DependencyLookup(val scope: KoinComponent, val selector: Int) : () -> Any {

    /**
     * Each call resolves anew from Koin, not from any scope tied to the caller; a
     * type with no definition there makes Koin throw.
     */
    override fun invoke(): Any {
        // The result is typed Any, so the caller casts it to the class its selector names; a wrong
        // selector shows up only as a ClassCastException where the value is first used as that
        // type.
        return when (selector) {
            // Every branch asks for the default, unqualified binding with no parameters, so a
            // named or parameterised definition of the same class cannot be reached through this
            // lookup.
            0 -> scope.getKoin()
                .get(qualifier = null, clazz = Context::class, parameters = null)
            // Several selectors resolve the same class and give identical results: AppDirectories
            // at 1, 9 and 21; SessionManager at 2, 4 and 20; Preferences at 3, 8, 19 and 26;
            // AuthConstants at 7, 22 and 28; AlertRepository at 18 and 27.
            1 -> scope.getKoin()
                .get(qualifier = null, clazz = AppDirectories::class, parameters = null)
            2 -> scope.getKoin()
                .get(qualifier = null, clazz = SessionManager::class, parameters = null)
            3 -> scope.getKoin()
                .get(qualifier = null, clazz = Preferences::class, parameters = null)
            4 -> scope.getKoin()
                .get(qualifier = null, clazz = SessionManager::class, parameters = null)
            5 -> scope.getKoin()
                .get(qualifier = null, clazz = LocationPermissionChecker::class, parameters = null)
            6 -> scope.getKoin()
                .get(qualifier = null, clazz = PlacesRepository::class, parameters = null)
            7 -> scope.getKoin()
                .get(qualifier = null, clazz = AuthConstants::class, parameters = null)
            8 -> scope.getKoin()
                .get(qualifier = null, clazz = Preferences::class, parameters = null)
            9 -> scope.getKoin()
                .get(qualifier = null, clazz = AppDirectories::class, parameters = null)
            10 -> scope.getKoin()
                .get(qualifier = null, clazz = SignalStrengthListener::class, parameters = null)
            11 -> scope.getKoin()
                .get(qualifier = null, clazz = GpsStateMonitor::class, parameters = null)
            12 -> scope.getKoin()
                .get(qualifier = null, clazz = HeartbeatAlarmScheduler::class, parameters = null)
            13 -> scope.getKoin()
                .get(qualifier = null, clazz = CountdownTimer::class, parameters = null)
            14 -> scope.getKoin()
                .get(qualifier = null, clazz = ReportingAlarmManager::class, parameters = null)
            15 -> scope.getKoin()
                .get(qualifier = null, clazz = CheckInAlarmScheduler::class, parameters = null)
            16 -> scope.getKoin()
                .get(qualifier = null, clazz = ForegroundAlarmScheduler::class, parameters = null)
            17 -> scope.getKoin()
                .get(qualifier = null, clazz = HttpConfig::class, parameters = null)
            18 -> scope.getKoin()
                .get(qualifier = null, clazz = AlertRepository::class, parameters = null)
            19 -> scope.getKoin()
                .get(qualifier = null, clazz = Preferences::class, parameters = null)
            20 -> scope.getKoin()
                .get(qualifier = null, clazz = SessionManager::class, parameters = null)
            21 -> scope.getKoin()
                .get(qualifier = null, clazz = AppDirectories::class, parameters = null)
            22 -> scope.getKoin()
                .get(qualifier = null, clazz = AuthConstants::class, parameters = null)
            23 -> scope.getKoin()
                .get(qualifier = null, clazz = LocationServiceConnector::class, parameters = null)
            24 -> scope.getKoin()
                .get(qualifier = null, clazz = AuthManager::class, parameters = null)
            // FirebaseAnalytics is also resolved through Koin, so it needs a Koin definition like
            // the app's own classes.
            25 -> scope.getKoin()
                .get(qualifier = null, clazz = FirebaseAnalytics::class, parameters = null)
            26 -> scope.getKoin()
                .get(qualifier = null, clazz = Preferences::class, parameters = null)
            27 -> scope.getKoin()
                .get(qualifier = null, clazz = AlertRepository::class, parameters = null)
            // Selector 23 and every value outside 0 to 28, negatives included, reach
            // LocationServiceConnector, so an out-of-range selector raises no error here.
            28 -> scope.getKoin()
                .get(qualifier = null, clazz = AuthConstants::class, parameters = null)
            else -> scope.getKoin()
                .get(qualifier = null, clazz = LocationServiceConnector::class, parameters = null)
        }
    }
}
