/*
 * Each instance resolves one dependency from Koin, chosen by the index fixed at construction. It
 * is a Function0, so the lookup runs when invoke is called, not when the instance is built. The
 * same instance always asks for the same type, and several indices share a type.
 */
package app.dialog

import android.content.Context
import app.alerts.GpsStateMonitor
import app.alerts3.DataCoordinator
import app.auth.AuthManager
import app.auth.SessionManager
import app.config.AuthConstants
import app.alerts.LocationServiceConnector
import app.map.MapPreferences
import app.map.markers.CarrierPinRenderer
import app.prefs2.AppConfig
import app.report.HttpConfig
import app.logging.AppDirectories
import org.koin.core.component.KoinComponent

/**
 * koinComponent supplies the container. index picks the type, and only 0 to 25 have their own
 * entries.
 */
internal class DependencyLookup(
    private val koinComponent: KoinComponent,
    private val index: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // A get by KClass throws in Koin if no definition is registered for that type, so a
        // missing module fails at invoke, not at construction.
        val scope = koinComponent.getKoin()
        // Duplicates are intended by the table: 0, 4 and 18 all give AppDirectories, and Context
        // appears six times. Any other index, negatives included, falls to the else branch and
        // yields AuthConstants.
        return when (index) {
            0 -> scope.get<Any?>(AppDirectories::class)
            1 -> scope.get<Any?>(Context::class)
            2 -> scope.get<Any?>(AppConfig::class)
            3 -> scope.get<Any?>(AuthConstants::class)
            4 -> scope.get<Any?>(AppDirectories::class)
            5 -> scope.get<Any?>(Context::class)
            6 -> scope.get<Any?>(GpsStateMonitor::class)
            7 -> scope.get<Any?>(LocationServiceConnector::class)
            8 -> scope.get<Any?>(DataCoordinator::class)
            9 -> scope.get<Any?>(LocationServiceConnector::class)
            10 -> scope.get<Any?>(HttpConfig::class)
            11 -> scope.get<Any?>(AuthConstants::class)
            12 -> scope.get<Any?>(Context::class)
            13 -> scope.get<Any?>(MapPreferences::class)
            14 -> scope.get<Any?>(CarrierPinRenderer::class)
            15 -> scope.get<Any?>(AuthConstants::class)
            16 -> scope.get<Any?>(CarrierPinRenderer::class)
            17 -> scope.get<Any?>(MapPreferences::class)
            18 -> scope.get<Any?>(AppDirectories::class)
            19 -> scope.get<Any?>(AuthManager::class)
            20 -> scope.get<Any?>(HttpConfig::class)
            21 -> scope.get<Any?>(SessionManager::class)
            22 -> scope.get<Any?>(Context::class)
            23 -> scope.get<Any?>(Context::class)
            24 -> scope.get<Any?>(AuthConstants::class)
            25 -> scope.get<Any?>(Context::class)
            else -> scope.get<Any?>(AuthConstants::class)
        }
    }
}
