/*
 * Detaches this connector from the process lifecycle, and stops the reporting settings store from
 * notifying the connector's location observer.
 */
package app.alerts

import androidx.lifecycle.ProcessLifecycleOwner

internal fun LocationServiceConnector.removeLifecycleObservers() {
    ProcessLifecycleOwner.get().lifecycle.apply {
        removeObserver(this@removeLifecycleObservers)
        reportingSettingsStore.removeObserver((locationObserver))
    }
}
