/*
 * Bridges the app process to the location tracking foreground service. It binds the service,
 * tracks whether the binding is live, and republishes service events as LiveData for the UI:
 * report results, the last saved report, SOS and resume. Process pause and resume are forwarded to
 * the bound service, and they also stop or restart the check-in countdown. A report request made
 * before the binding completes is kept in bindPending and replayed from onServiceConnected.
 * registerLifecycleAndReceivers attaches the lifecycle observer, the settings observer and the
 * broadcast receivers, and it returns early once bound.
 */
package app.alerts

import report.ReportCategory

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.FlaggedLiveData
import app.auth.ReportingSettingsLiveData
import app.config.AuthConstants
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.report.ChangeObserver
import app.report.HttpConfig
import app.report.LocationReportRepository
import app.alerts3.ForegroundReportResult
import app.alerts3.ErrorForeground
import app.alerts3.SuccessForeground
import app.events.DeviceReportForeground
import app.logging.AppDirectories
import app.logging.FileLogger
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.location.PowerOnOffBroadcastReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LocationServiceConnector(
    val context: Context,
    val prefs: AppConfig,
    private val gpsAvailabilityStatusManager: GpsStateMonitor,
    val locationStorage: HttpConfig,
    val checkInScheduler: CheckInAlarmScheduler,
    val checkInTimeUpdateManager: CountdownTimer,
    private val appSettings: AuthConstants,
    private val fileCache: AppDirectories
) : ServiceConnection, LifecycleObserver, ServiceLifecycleListener {

    /**
     * Set only in onServiceConnected and never cleared, so every use also checks bound.
     */
    var locationService: LocationTrackingForegroundService? = null
    /**
     * True from onServiceConnected until onServiceDisconnected. It gates every call forwarded to
     * the service.
     */
    var bound: Boolean = false
    /**
     * Set when bindLocationService runs before a connection exists. onServiceConnected then calls
     * bindLocationService again, which clears it.
     */
    private var bindPending: Boolean = false

    /**
     * Read once from the settings store at construction; this class never refreshes it.
     */
    var reportingSettings: ReportingSettings = (prefs as SettingsStore).reportingSettings

    val deviceReportLiveData = MutableLiveData<DeviceReportData?>()
    val sosLiveData = FlaggedLiveData<Any?>()
    val reportSuccessLiveData = FlaggedLiveData<Any?>()
    val reportErrorLiveData = FlaggedLiveData<Any?>()
    val resumedLiveData = FlaggedLiveData<Any?>()
    val checkInLiveData = FlaggedLiveData<Any?>()
    val settingsLiveData = FlaggedLiveData<Any?>()
    val reportingSettingsStore = ReportingSettingsLiveData(prefs)
    val gpsAvailabilityLiveData = gpsAvailabilityStatusManager.gpsEnabled
    val statusReceiver = TimeTickReceiver()
    val powerOnOffReceiver = PowerOnOffBroadcastReceiver()

    private val fileLogger = FileLogger(fileCache, appSettings)

    fun addLog(message: String?) {
        val builder = StringBuilder()
        builder.append("===debug=== addLog LUP: $message")
        fileLogger.log(builder)
    }

    /**
     * Attached to reportingSettingsStore in registerLifecycleAndReceivers.
     */
    val locationObserver = ChangeObserver(this, 1)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onAppPaused() {
        // Any exception from cancel is ignored, so the pause still reaches the service.
        try {
            checkInTimeUpdateManager.timer.cancel()
        } catch (e: Exception) {
        }
        // Forwarded only while bound; a pause while unbound is dropped, not queued.
        locationService?.takeIf { bound }?.onAppPaused()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppResumed() {
        refreshCheckIn()
        // If binding finishes after this resume, onServiceConnected passes the resume on instead.
        locationService?.takeIf { bound }?.onAppResumed()
        resumedLiveData.postValue(true)
    }

    fun refreshCheckIn() {
        // With check-in disabled, the countdown is stopped instead of resumed.
        if (!(prefs as SettingsStore).isCheckInEnabled) {
            try {
                checkInTimeUpdateManager.timer.cancel()
            } catch (e: Exception) {
            }
            return
        }

        // resumeCheckInTimeUpdate runs in a main-thread coroutine on GlobalScope, so it is not
        // cancelled along with any screen.
        GlobalScope.launch(Dispatchers.Main) { resumeCheckInTimeUpdate() }
    }

    /**
     * New reporting intervals (check-in started or ended) take effect at once: the service resets
     * its alarm and takes a location. Nothing happens while unbound.
     */
    fun restartLocationUpdates() {
        val service = locationService?.takeIf { bound } ?: return
        service.launch(Dispatchers.IO) { service.startLocationUpdates(true) }
    }

    /** The power-button SOS was triggered from the app; observers show the SOS state. */
    fun onTripleClickPowerButton() {
        sosLiveData.postValue(true)
    }

    /**
     * Logs the last stored report, then routes the result: errors go to reportErrorLiveData and
     * successes go to reportSuccessLiveData. A null result or any other result type is only
     * logged.
     */
    override fun handleForegroundReportResponse(result: ForegroundReportResult?) {
        addLog("onForegroundDeviceReportResponse ${(locationStorage as LocationReportRepository).readLastReport()}")
        when (result) {
            is ErrorForeground -> {
                val error = result.error
                addLog("onForegroundDeviceReportResponseError: $error")
                reportErrorLiveData.postValue(error)
            }
            is SuccessForeground -> {
                // The cast throws if a success carries any other data type.
                val data = (result.data as DeviceReportForeground)
                addLog("onForegroundDeviceReportResponseSuccess: $data")
                reportSuccessLiveData.postValue(data)
            }
            else -> {}
        }
    }

    override fun publishLastDeviceReport() {
        deviceReportLiveData.postValue((locationStorage as LocationReportRepository).readLastReport())
    }

    /**
     * When bound, flags the service for a forced report of the screen category and turns on SOS in
     * settings. Otherwise it asks for a binding and defers the request.
     */
    fun bindLocationService() {
        val service = locationService
        if (service != null && bound) {
            service.reportRequested = true
            service.reportForced = true
            service.sosActivation = ReportCategory.screen
            (prefs as SettingsStore).enableSos()
            bindPending = false
            return
        }

        // Not connected yet: remember the request and run it once the service is bound
        bindPending = true
        try {
            context.bindService(Intent(context, LocationTrackingForegroundService::class.java), this, 1)
        } catch (e: Exception) {
            // A failed bind leaves bindPending true, so the request waits for a later connection.
            e.printStackTrace()
        }
    }

    fun registerLifecycleAndReceivers() {
        // Only an existing connection stops a repeat. Calls made before the first connection
        // completes register the observers and receivers again.
        if (bound) {
            return
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        reportingSettingsStore.observeForever(locationObserver)
        try {
            context.bindService(Intent(context, LocationTrackingForegroundService::class.java), this, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Registration failures are ignored; the binding above is not affected.
            context.registerReceiver(statusReceiver, TimeTickReceiver.createIntentFilter())
            context.registerReceiver(powerOnOffReceiver, PowerOnOffBroadcastReceiver.createIntentFilter())
        } catch (e: Exception) {
        }
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        val serviceBinder: ServiceBinder?
        if (iBinder == null || iBinder is ServiceBinder) {
            serviceBinder = iBinder as? ServiceBinder
        } else {
            return
        }
        serviceBinder ?: return
        val service = serviceBinder.service
        locationService = service

        // Registers this object as the service's listener, which is how
        // handleForegroundReportResponse and publishLastDeviceReport get called.
        service.connectionListener = this
        (service.locationStorage as LocationReportRepository).readLastReport()?.let { deviceReportLiveData.postValue(it) }
        bound = true
        // A resume heard before the binding finished is passed on now.
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) service.onAppResumed()
        // Replays a deferred request. bound is already true, so bindLocationService takes its
        // direct path and clears bindPending.
        if (bindPending) {
            bindLocationService()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        // locationService is kept, but bound now blocks every forward until the next connection.
        bound = false
    }
}
