/*
 * Holds a second group of Koin definitions in the same numbered pattern as CoreModuleDefinitions:
 * invoke switches on value to build a view model, renderer or alarm helper. Values 8 and 9 produce
 * CheckInAlarmScheduler and CountdownTimer, which CoreModuleDefinitions case 13 resolves for
 * LocationServiceConnector.
 */
package app.di

import app.config.AuthConstants
import app.prefs2.AppConfig
import app.alerts.CountdownTimer
import app.alerts.CheckInAlarmScheduler
import app.map.markers.CarrierPinRenderer
import app.telvovel.SosViewModel
import reporting.ActivityComponentHolder
import app.alerts2.PermissionViewModel
import app.settings.notifications.NotificationSettingsViewModel
import app.locationhistory.LocationHistoryViewModel
import ixdelix.SettingsViewModel
import app.signup.SignupViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ViewModelDefinitions(@JvmField val value: Int) : Function2<Scope, ParametersHolder, Any?> {
    /**
     * Ten preallocated definitions numbered 0 to 9.
     */
    companion object {
        @JvmField
        val INSTANCE0: ViewModelDefinitions = ViewModelDefinitions(0)
        @JvmField
        val INSTANCE1: ViewModelDefinitions = ViewModelDefinitions(1)
        @JvmField
        val INSTANCE2: ViewModelDefinitions = ViewModelDefinitions(2)
        @JvmField
        val INSTANCE3: ViewModelDefinitions = ViewModelDefinitions(3)
        @JvmField
        val INSTANCE4: ViewModelDefinitions = ViewModelDefinitions(4)
        @JvmField
        val INSTANCE5: ViewModelDefinitions = ViewModelDefinitions(5)
        @JvmField
        val INSTANCE6: ViewModelDefinitions = ViewModelDefinitions(6)
        @JvmField
        val INSTANCE7: ViewModelDefinitions = ViewModelDefinitions(7)
        @JvmField
        val INSTANCE8: ViewModelDefinitions = ViewModelDefinitions(8)
        @JvmField
        val INSTANCE9: ViewModelDefinitions = ViewModelDefinitions(9)
    }
    /**
     * Any value other than 0 through 8, including 9, falls to else and yields a CountdownTimer.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any? = when (value) {
        0 -> NotificationSettingsViewModel()
        // The same view model type is also built by CoreModuleDefinitions value 17.
        1 -> LocationHistoryViewModel()
        2 -> SettingsViewModel()
        3 -> ActivityComponentHolder()
        4 -> PermissionViewModel()
        5 -> SosViewModel()
        6 -> SignupViewModel()
        7 -> CarrierPinRenderer(context = scope.androidContext())
        // Resolves AppConfig and AuthConstants when the scheduler is created; both need
        // definitions in the graph.
        8 -> CheckInAlarmScheduler(context = scope.androidContext(), prefs = scope.get<AppConfig>(), appSettings = scope.get<AuthConstants>())
        else -> CountdownTimer(prefs = scope.get<AppConfig>())
    }
}
