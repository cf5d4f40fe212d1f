package com.obnenor.mobile.location

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.alerts.CheckInAlarmScheduler
import app.alerts.CheckOutCoroutine
import app.alerts.ForegroundAlarmScheduler
import app.alerts.GpsStateMonitor
import app.alerts.HeartbeatAlarmScheduler
import app.alerts.LocationSuccessListener
import app.alerts.NotificationChannelType
import app.alerts.NotificationHelper
import app.alerts.ReportingAlarmManager
import app.alerts.ServiceBinder
import app.alerts.ServiceFailureListener
import app.alerts.ServiceLifecycleListener
import app.alerts.SignalStrengthListener
import app.alerts.TrackingServiceMode
import app.alerts.startLocationUpdates
import app.alerts.updateAddressForeground
import app.alerts3.AlertRepository
import app.alerts3.ApiRepository
import app.alerts3.ApiResult
import app.alerts3.ErrorForeground
import app.alerts3.ErrorResult
import app.alerts3.ErrorWithItems
import app.alerts3.SuccessForeground
import app.alerts3.SuccessResult
import app.config.AuthConstants
import app.db.schema.DeviceReportQueryCallable
import app.db.schema.DeviceReportWriteTask
import app.events.DeviceReportForeground
import app.events.ForegroundType
import app.foreground.AppBaseService
import app.logging.FileLogger
import app.places.PlacesRepository
import app.prefs2.AppConfig
import app.prefs2.SettingsStore
import app.report.HttpConfig
import app.report.LocationReportRepository
import app.support.CommonUtils
import com.google.android.gms.location.Priority
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.device_report_db.DeviceReportDatabase
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.request.device_report.DeviceReportRequest
import com.obnenor.mobile.data.network.request.device_report.DeviceType
import com.obnenor.mobile.data.network.response.DeviceReportResponse
import com.obnenor.mobile.utils.CheckInServerStates
import com.obnenor.mobile.utils.LocationMonitoringType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import stubs.location.FusedLocationProviderClient
import java.util.Date
import report.ReportCategory
import java.util.concurrent.TimeUnit

/**
 * The tracking service: it runs in the foreground with the ongoing location notification, takes a
 * location when an alarm, a time tick, boot or the app asks for one, stores it as the last report
 * and today's history, buffers the report in Room and sends the buffer to the server oldest first.
 */
class LocationTrackingForegroundService : AppBaseService(), CoroutineScope, KoinComponent {

    companion object {
        /** Id of the ongoing foreground notification. */
        const val SERVICE_CODE = 1001
    }

    override val coroutineContext = SupervisorJob() + Dispatchers.IO

    val prefs: AppConfig by inject()
    val locationStorage: HttpConfig by inject()
    val repository: AlertRepository by inject()
    val gpsStateMonitor: GpsStateMonitor by inject()
    val reportingAlarmManager: ReportingAlarmManager by inject()
    val heartbeatScheduler: HeartbeatAlarmScheduler by inject()
    val foregroundAlarm: ForegroundAlarmScheduler by inject()
    val checkInScheduler: CheckInAlarmScheduler by inject()
    private val signalStrength: SignalStrengthListener by inject()
    val debugLogger by lazy { FileLogger(get(), get<AuthConstants>()) }
    private val locationClient by lazy { FusedLocationProviderClient(this) }
    private val deviceReportDao by lazy { get<DeviceReportDatabase>().getDeviceReportDao() }

    /** Held while the report buffer is being sent. */
    val reportMutex = Mutex()
    var connectionListener: ServiceLifecycleListener? = null
    /** Set by the connector (SOS): the next location is reported whatever the reporting settings say. */
    var reportRequested = false
    var reportForced = false
    /** How the SOS being reported was activated; the forced report carries it. */
    var sosActivation: ReportCategory? = null
    var requestInProgress = false
    private var appResumed = false
    private var reporting: Boolean? = null

    fun log(message: String) = debugLogger.log("===debug=== $message")

    override fun onBind(intent: Intent?): IBinder = ServiceBinder(this)

    override fun onCreate() {
        super.onCreate()
        startInForeground()
        gpsStateMonitor.start()
        heartbeatScheduler.schedule()
    }

    private fun startInForeground() {
        NotificationHelper.ensureChannel(this, NotificationChannelType.LOCATION_TRACKING_SERVICE_CHANNEL)
        startForeground(SERVICE_CODE, NotificationHelper.onLocation(applicationContext))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start through startForegroundService must be followed by startForeground.
        startInForeground()
        val action = intent?.action
        log("onStartCommand $action")
        when (action) {
            "ACTION_REQUEST_FIRST_LOCATION", "ACTION_BOOT", "ACTION_HEARTBEAT_ALARM" ->
                // The reporting alarm is (re)started, with a location taken now, only when it is not pending.
                if (!reportingAlarmManager.isAlarmSet()) launch { startLocationUpdates(true) }
            // A scheduled window that opens or closes changes the interval and whether locations are reported.
            "ACTION_TIME_TICK" -> (prefs as SettingsStore).reportingSettings.shouldHandleLocation().let {
                if (reporting != null && it != reporting) launch { startLocationUpdates(true) }
                reporting = it
            }
            "ACTION_REPEATING_ALARM" -> launch { startLocationUpdates(true) }
            "ACTION_FOREGROUND_ALARM" -> if (appResumed) {
                launch { updateAddressForeground() }
                foregroundAlarm.schedule(foregroundIntervalMillis())
            }
            "CHECK_IN_MISSED" -> launch { CheckOutCoroutine(this@LocationTrackingForegroundService, false).run() }
            "ACTION_TRIPLE_CLICK_POWER_BUTTON" -> {
                sosActivation = ReportCategory.button
                (prefs as SettingsStore).enableSos()
                reportForced = true
                launch { startLocationUpdates(true) }
            }
        }
        return START_STICKY
    }

    fun onAppResumed() {
        appResumed = true
        launch { updateAddressForeground() }
        foregroundAlarm.schedule(foregroundIntervalMillis())
    }

    fun onAppPaused() {
        appResumed = false
        foregroundAlarm.cancel()
    }

    private fun foregroundIntervalMillis() =
        TimeUnit.MINUTES.toMillis((get<AuthConstants>() as AppSettingsRepository).getSettings().interval.mapViewRefresh.toLong())

    /**
     * Minutes between locations: SOS and check-in have their own, a user who is not reporting now
     * (Privacy, Scheduled outside its window) the info interval, Scheduled today's day, else the settings' interval.
     */
    fun reportingIntervalMinutes(): Int {
        val settings = (prefs as SettingsStore).reportingSettings
        val intervals = (get<AuthConstants>() as AppSettingsRepository).getSettings().interval
        return when {
            settings.isSOSState() -> intervals.trackingSOS
            settings.isCheckInState() -> intervals.trackingCheckIn
            !settings.shouldHandleLocation() -> intervals.infoReporting
            settings.locationMonitoringType == LocationMonitoringType.Scheduled ->
                settings.scheduledSettings.getDayOfWeek(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK))?.reportingInterval ?: settings.reportingInterval
            settings.locationMonitoringType == LocationMonitoringType.Regular -> settings.regularSettings.reportingInterval
            else -> settings.reportingInterval
        }
    }

    /** Asks the location source for a fix; the result is handled by [handleLocationSuccess] in [mode]. */
    fun requestLocation(reason: String, mode: TrackingServiceMode) {
        log("requestLocation $reason $mode")
        requestInProgress = true
        signalStrength.measure()
        locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener(LocationSuccessListener(this, mode))
            .addOnFailureListener(ServiceFailureListener(this, mode))
    }

    fun finishRequest() {
        requestInProgress = false
    }

    /** Without a fresh fix the last stored location is used, marked as last known. */
    fun handleFailure(mode: TrackingServiceMode) {
        finishRequest()
        val last = (locationStorage as LocationReportRepository).lastKnownLocation() ?: return
        launch { handleLocation(last, mode, true) }
    }

    fun lastLocation(): Location? = (locationStorage as LocationReportRepository).lastKnownLocation()

    /**
     * Info only refreshes the last report; Regular and Foreground report when the settings allow it
     * (or SOS forced it), and Foreground passes the server's answer to the connector.
     */
    suspend fun handleLocation(location: Location, mode: TrackingServiceMode, lastKnown: Boolean) {
        val storage = locationStorage as LocationReportRepository
        val settings = (prefs as SettingsStore).reportingSettings
        val forced = reportForced || reportRequested
        val address = get<PlacesRepository>().reverseGeocode(location.latitude, location.longitude)
        val data = buildReport(location, settings, lastKnown, if (forced && mode != TrackingServiceMode.Info) sosActivation else null, address)
        storage.writeLastReport(data)
        connectionListener?.publishLastDeviceReport()
        if (mode == TrackingServiceMode.Info || (!forced && !settings.shouldHandleLocation())) {
            log("handleLocation $mode not reported")
            return
        }
        if (forced) {
            reportForced = false
            reportRequested = false
            sosActivation = null
        }
        storage.saveReport(data, forced, false)
        reportMutex.withLock { processReports("handleLocation $mode") }
    }

    /** The type of [report] that the app answers on screen; null for a plain location report. */
    private fun reportType(report: DeviceReportData): ForegroundType? = if (report.sos == true && report.reportCategory != null) ForegroundType.SOS else when (report.checkInStatus) {
        CheckInServerStates.LogLocation.value -> ForegroundType.LogLocation
        CheckInServerStates.CheckIn.value, CheckInServerStates.CheckInExtend.value -> ForegroundType.CheckIn
        CheckInServerStates.InCheckIn.value -> ForegroundType.InCheckIn
        CheckInServerStates.CheckedOut.value, CheckInServerStates.WrongPin.value, CheckInServerStates.MissedCheckOut.value -> ForegroundType.CheckOut
        else -> null
    }

    /**
     * Sends the buffered reports oldest first, removing each one the server accepted; the first
     * failure stops and leaves the rest for the next time. Callers hold [reportMutex].
     */
    suspend fun processReports(reason: String): ApiResult<DeviceReportResponse>? {
        log("processReports $reason")
        val api = repository as ApiRepository
        if (api.alertGPSService == null) api.alertGPSService = api.apiService.createService()
        var result: ApiResult<DeviceReportResponse>? = null
        while (true) {
            val query = RoomSQLiteQuery.acquire("SELECT * FROM device_report ORDER BY id ASC LIMIT 1", 0)
            val report = CoroutinesRoom.execute(deviceReportDao.database as androidx.room.RoomDatabase, false, createCancellationSignal(),
                DeviceReportQueryCallable(deviceReportDao, query, 0)) as DeviceReportData? ?: return result
            result = api.callApi(Request.DeviceReport) { api.alertGPSService!!.sendDeviceReport(DeviceReportRequest.init(report)) }
            val type = reportType(report)
            if (result !is SuccessResult) {
                log("processReports: report kept in the buffer")
                if (type != null && result is ErrorResult) connectionListener?.handleForegroundReportResponse(ErrorForeground(ErrorWithItems(result.error.errorInfo, arrayListOf(type))))
                return result
            }
            // A check-out the server accepted ends the check-in and its reminders.
            if (report.checkInStatus == CheckInServerStates.CheckedOut.value || report.checkInStatus == CheckInServerStates.MissedCheckOut.value) {
                (prefs as SettingsStore).clearCheckIn()
                checkInScheduler.cancelCheckInAlarms()
            }
            if (type != null) connectionListener?.handleForegroundReportResponse(SuccessForeground(DeviceReportForeground(result.data, type)))
            // In the background the SOS call is placed by ProxyActivity, which wakes the screen.
            if (type == ForegroundType.SOS && result.data.isSOS == true && !appResumed) {
                startActivity(Intent(this, ProxyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            CoroutinesRoom.execute(deviceReportDao.database as androidx.room.RoomDatabase, true, DeviceReportWriteTask(deviceReportDao, report, 1))
        }
    }

    /** The report of [location] (at [address]) with the device, user and reporting state of now. */
    fun buildReport(location: Location? = lastLocation(), settings: ReportingSettings = (prefs as SettingsStore).reportingSettings, lastKnown: Boolean = true, sosActivation: ReportCategory? = null, address: String? = null): DeviceReportData {
        val store = prefs as SettingsStore
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let {
            it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100f / it.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        }
        val checkIn = settings.isCheckInState()
        val minutesLeft = TimeUnit.MILLISECONDS.toMinutes(store.getCheckInEndTime() - System.currentTimeMillis()).toInt()
        return DeviceReportData(
            email = store.userEmail, deviceType = DeviceType(2), imei = store.imei,
            latitude = location?.latitude, longitude = location?.longitude, address = address, altitude = location?.altitude,
            velocity = location?.speed, batteryLevel = battery, gpsTime = location?.let { CommonUtils.formatIsoTimestamp(Date(it.time)) },
            deviceName = Build.MANUFACTURER + " " + Build.MODEL, gpsAccuracy = location?.accuracy, userName = store.userEmail,
            reportingInterval = reportingIntervalMinutes(), sos = if (settings.isSOSState()) true else null,
            checkIn = if (checkIn) true else null, checkInExpirationMinutes = if (checkIn) maxOf(minutesLeft, 0) else null,
            checkInMessage = settings.checkinNote, checkInStatus = if (checkIn) CheckInServerStates.InCheckIn.value else null,
            extraValue = signalStrength.signalPercent, reportCategory = sosActivation, secondaryFlag = lastKnown, extraData = settings.locationMonitoringType.name,
        ).apply { gpsTimeMillis = location?.time }
    }

    /** Stops taking locations: the reporting, heartbeat and foreground alarms and any pending fix. */
    fun removeLocationUpdates() {
        reportingAlarmManager.cancelAlarm()
        heartbeatScheduler.alarmManager?.cancel(heartbeatScheduler.getPendingIntent())
        foregroundAlarm.cancel()
        finishRequest()
    }

    override fun onDestroy() {
        gpsStateMonitor.stop()
        cancel()
        super.onDestroy()
    }
}

/** The fix asked for by [LocationTrackingForegroundService.requestLocation]; null falls back to the last known location. */
suspend fun handleLocationSuccess(location: Location?, service: LocationTrackingForegroundService, mode: TrackingServiceMode) {
    if (location == null) {
        service.handleFailure(mode)
        return
    }
    service.handleLocation(location, mode, false)
    service.finishRequest()
}
