/*
 * Resolves one dependency on demand from the injection container linked to the given
 * ComponentCallbacks. Kind 1 gives SettingsRepository, kind 2 gives ServiceEntry, and kind 0 or
 * any other value gives AppPreferences. The container is looked up again on every call.
 */
package app.alerts

import android.content.ComponentCallbacks
import appsettings.AppPreferences
import injection.ComponentInjection
import services.ServiceEntry
import settings.SettingsRepository

class ServiceLocatorLambda(val callbacks: ComponentCallbacks, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> ComponentInjection.containerOf(callbacks).get(null, AppPreferences::class, null)
        1 -> ComponentInjection.containerOf(callbacks).get(null, SettingsRepository::class, null)
        2 -> ComponentInjection.containerOf(callbacks).get(null, ServiceEntry::class, null)
        else -> ComponentInjection.containerOf(callbacks).get(null, AppPreferences::class, null)
    }
}
