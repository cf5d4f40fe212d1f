/*
 * Gives the app's view models their Koin-injected settings, repository and logger, plus LiveData
 * that screens observe for loading and network errors. The inject delegates resolve on first
 * access, so Koin must be started before any of these properties is read. Several getters cast an
 * injected interface to the concrete type the app binds, and the paired accessors return those
 * same instances. Coroutines started through launch belong to viewModelScope.
 */
package app.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alerts3.AlertRepository
import app.alerts3.ApiRepository
import app.alerts3.NetworkError
import app.config.AuthConstants
import app.events.LoadingState
import app.logging.AppDirectories
import app.logging.FileLogger
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Base of the app's view models: the injected settings, loading and error state, and a launch helper. */
abstract class BaseViewModel : ViewModel(), KoinComponent {
    val appConfig: AppConfig by inject()
    private val constants: AuthConstants by inject()
    /**
     * The AuthConstants bound in Koin must also be an AppSettingsRepository, or this getter throws
     * ClassCastException.
     */
    val appSettings: AppSettingsRepository @JvmName("appSettingsValue") get() = constants as AppSettingsRepository
    /**
     * Same rule: the bound AppConfig must be a SettingsStore.
     */
    val settingsStore: SettingsStore @JvmName("settingsStoreValue") get() = appConfig as SettingsStore
    private val alertRepository: AlertRepository by inject()
    val repository: ApiRepository get() = alertRepository as ApiRepository
    /**
     * Built on first use from Koin's AppDirectories and the same constants; open, so a subclass
     * can supply its own logger.
     */
    open val logger: FileLogger by lazy { FileLogger(get<AppDirectories>(), constants) }
    val networkError = MutableLiveData<NetworkError?>()
    val loading = MutableLiveData<LoadingState?>()

    fun appSettings(): AppSettingsRepository = appSettings
    fun getAppSettings(): AppSettingsRepository = appSettings
    fun getSettingsStore(): SettingsStore = settingsStore
    fun preferences(): AppConfig = appConfig

    /**
     * Blocks run in viewModelScope and are cancelled when the view model is cleared; with the
     * default empty context the scope's own dispatcher applies.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(context, block = block)
}
