package app.dialog

import android.content.Context
import app.alerts.GpsStateMonitor
import app.alerts3.DataCoordinator
import app.auth.AuthManager
import app.auth.HomeViewModel
import app.config.AuthConstants
import app.core.CoreComponent
import app.map.MapPreferences
import app.map.markers.CarrierPinRenderer
import app.prefs2.AppConfig
import app.report.HttpConfig
import app.storage.AppDirectories
import c8.a_2

/**
 * A Function0 that resolves one type from Koin, chosen by index. Several indices share a type, and
 * any index above 25 resolves AuthConstants.
 */
internal class DependencyLookup(
    private val koinComponent: a_2,
    private val index: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // The scope is looked up on every invoke, so each call resolves again. Whether the
        // instance is shared depends on how Koin declares the type.
        val scope = koinComponent.getKoin().a.e()
        return when (index) {
            0 -> scope.a(null, AppDirectories::class, null)
            1 -> scope.a(null, Context::class, null)
            2 -> scope.a(null, AppConfig::class, null)
            3 -> scope.a(null, AuthConstants::class, null)
            4 -> scope.a(null, AppDirectories::class, null)
            5 -> scope.a(null, Context::class, null)
            6 -> scope.a(null, GpsStateMonitor::class, null)
            7 -> scope.a(null, CoreComponent::class, null)
            8 -> scope.a(null, DataCoordinator::class, null)
            9 -> scope.a(null, CoreComponent::class, null)
            10 -> scope.a(null, HttpConfig::class, null)
            11 -> scope.a(null, AuthConstants::class, null)
            12 -> scope.a(null, Context::class, null)
            13 -> scope.a(null, MapPreferences::class, null)
            14 -> scope.a(null, CarrierPinRenderer::class, null)
            15 -> scope.a(null, AuthConstants::class, null)
            16 -> scope.a(null, CarrierPinRenderer::class, null)
            17 -> scope.a(null, MapPreferences::class, null)
            18 -> scope.a(null, AppDirectories::class, null)
            19 -> scope.a(null, AuthManager::class, null)
            20 -> scope.a(null, HttpConfig::class, null)
            21 -> scope.a(null, HomeViewModel::class, null)
            22 -> scope.a(null, Context::class, null)
            23 -> scope.a(null, Context::class, null)
            24 -> scope.a(null, AuthConstants::class, null)
            25 -> scope.a(null, Context::class, null)
            else -> scope.a(null, AuthConstants::class, null)
        }
    }
}
