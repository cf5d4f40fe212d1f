/*
 * Holds the splash screen's injected services and two mutable live data, one for the loading state
 * and one for the login result. Splash code posts into these, and location and loginEvent expose
 * the same objects read-only.
 */
package ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alerts3.AlertRepository
import app.auth.SessionManager
import app.dialog.BaseViewModel
import app.events.LoadingState
import app.events.Login
import app.prefs2.AppConfig
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.inject

/** Splash screen state: loading while the stored session is refreshed, then the login result. */
class GeofenceViewModel : BaseViewModel() {
    val analytics: FirebaseAnalytics by inject()
    /**
     * This is the Lazy itself rather than a delegate, so callers read its value, which resolves
     * the manager on first use.
     */
    val sessionManager: Lazy<SessionManager> = inject()
    val alertRepository: AlertRepository by inject()
    /**
     * settings and config both return the base's appConfig.
     */
    val settings: AppConfig get() = appConfig
    val config: AppConfig get() = appConfig
    val loadingState = MutableLiveData<LoadingState>()
    val loginData = MutableLiveData<Login>()
    /**
     * The same object as loadingState, typed as LiveData so observers cannot post to it.
     */
    val location: LiveData<LoadingState> get() = loadingState
    val loginEvent: LiveData<Login> get() = loginData
}
