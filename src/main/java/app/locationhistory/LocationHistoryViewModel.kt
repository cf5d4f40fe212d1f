/*
 * The view model behind the location history and map screens. It holds live data for history, map
 * pins, the selected date, addresses and errors. Loading work runs as suspend actions launched on
 * Dispatchers.IO. The selected date picks the source of records: the local report repository for
 * today, and a server query for the whole day on any other date. Camera and zoom state is kept
 * separately for the manager map and the user's own map. Check-in and location requests go to the
 * tracking service through a connector, and onCleared cancels the timer and every job.
 */
package app.locationhistory

import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.dialog.BaseViewModel
import app.places.PlacesRepository
import app.report.HttpConfig
import org.koin.core.component.inject
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.utils.CameraMoveType
import com.obnenor.mobile.utils.ManagerMapType
import com.obnenor.mobile.utils.MapFragmentType
import app.auth.FlaggedLiveData
import app.auth.SelectedGroupsLiveData
import app.alerts.service_checkIn
import app.alerts.requestLastKnownLocation
import app.error.ApiError
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.report.LocationReportRepository
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.alerts3.NetworkError
import app.events.LoadingState
import app.events.CarrierLocationsEvent
import app.events.CarrierGroup
import app.events.LocationHistoryEvent
import app.support.CommonUtils
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.get
import app.alerts.LocationServiceConnector
import java.util.Calendar
import java.util.Date
import java.util.Timer

class LocationHistoryViewModel : BaseViewModel() {
   /**
    * Only cancelled here, in onCleared.
    */
   var backgroundJob: Job = Job()
   val historyResult = FlaggedLiveData<LocationHistoryEvent?>()
   val devicesResult = FlaggedLiveData<Any>()
   val checkInResult = FlaggedLiveData<Any>()
   val dateLiveData = FlaggedLiveData<Calendar>()
   val recordsLiveData = MutableLiveData<Any>()
   val addressLiveData = FlaggedLiveData<Any>()
   val statusLiveData = FlaggedLiveData<Any>()
   val groupFilter = SelectedGroupsLiveData(appConfig, PreferenceKey.ManagerSelectedGroups)
   val searchQuery = MutableLiveData<String>("")
   /**
    * Both lazies build their value from a LiveDataLambda with index 0 or 1 on first access.
    * getMapPinsLiveData and recordsMediator cast these values to MediatorLiveData.
    */
   val mapPinsLiveDataLazy = lazy(LiveDataLambda(this, 0))
   val recordsMediatorLazy = lazy(LiveDataLambda(this, 1))
   val zoomLazy: Lazy<PlacesRepository> = inject()
   val locationRepositoryLazy: Lazy<HttpConfig> = inject()
   /**
    * The timer is cancelled by restartLocationJob(stopTimer = true) and by onCleared.
    */
   val timerHolder: TimerHolder = TimerHolder().apply { timer = Timer() }
   var cameraMoveType: CameraMoveType = CameraMoveType.FollowLocation
   /**
    * Starts at the showDots zoom, the same floor that clampZoom enforces and FollowLocation
    * restores.
    */
   var zoomLevel: Float = appSettings().getSettings().zoom.showDots
   var selectedDate: Calendar = Calendar.getInstance()
   /**
    * Copied from cameraMoveType at construction, so the manager map also starts in FollowLocation.
    */
   var managerCameraMoveType: CameraMoveType = cameraMoveType
   var managerZoomLevel: Float = appSettings().getSettings().zoom.default
   var refreshJob: Job = Job()
   val addressJob: CompletableJob = Job()
   var selectedRecords = ArrayList<CarrierGroup>()
   @Suppress("UNCHECKED_CAST")
   val recordsMediator get() = recordsMediatorLazy.value as MediatorLiveData<CarrierLocationsEvent>
   /**
    * loadingLiveData and loadingState are two names for the base class's loading live data.
    */
   val loadingLiveData get() = loading
   val loadingState get() = loading
   val errorLiveData get() = networkError

   internal fun locationServiceConnector(): LocationServiceConnector = get()

   fun timeZoneId(): String = settingsStore.userTimezone

   /** The team panel is a manager's. */
   fun isTeamViewEnabled() = settingsStore.prefs.getBoolean(PreferenceKey.IsUserManager.key, false)

   /** The latest device report (the user's own location) from the tracking service. */
   fun getLocationLiveData() = locationServiceConnector().deviceReportLiveData

   /**
    * Clears the loading flag, cancels any running refresh, and can also cancel the timer. It then
    * starts a new RefreshCarriersSuspend, which receives the same stopTimer value.
    */
   fun restartLocationJob(stopTimer: Boolean = false) {
      loadingLiveData.postValue(LoadingState(false))
      if (refreshJob.isActive) {
         refreshJob.cancel()
      }
      if (stopTimer) {
         val holder = timerHolder
         try {
            holder.timer.cancel()
         } catch (e: Exception) {
            // the timer may already be cancelled
         }
      }
      // The new job replaces refreshJob, so the next restart and onCleared cancel the latest
      // refresh.
      refreshJob = launch(Dispatchers.IO, block = RefreshCarriersSuspend(this, stopTimer, false))
   }

   /**
    * This only works when the service exists and is bound; otherwise it posts a "service not
    * initialized" network error. If check-in is already enabled, the end time is saved and the
    * updates and alarms are restarted only when restart is true. If check-in is off, it is
    * switched on and the end time and alarms are always set. Both paths then log, store the
    * report, launch the check-in on the service's scope and raise the loading flag.
    */
   fun startCheckIn(data: DeviceReportData, endTime: Long, restart: Boolean) {
      val connector = locationServiceConnector()
      if (connector.locationService != null && connector.bound) {
         val store = connector.prefs as SettingsStore
         val checkInEnabled = store.isCheckInEnabled()
         val sharedPreferences = store.sharedPreferences
         if (checkInEnabled) {
            if (restart) {
               val editor = sharedPreferences.edit()
               editor.putLong(PreferenceKey.CheckInEndTime.key, endTime)
               // commit writes synchronously, so the new end time is stored before location
               // updates and alarms restart.
               editor.commit()
            }
            if (restart) {
               connector.restartLocationUpdates()
               connector.checkInScheduler.scheduleCheckInAlarms()
            }
         } else {
            val editor = sharedPreferences.edit()
            editor.putLong(PreferenceKey.CheckInEndTime.key, endTime)
            editor.commit()
            val settings: ReportingSettings = store.getReportingSettings()
            // Check-in is enabled with the store's current check-in mode, then the settings are
            // saved back.
            settings.enableCheckIn(store.checkInMode())
            store.saveReportingSettings(settings)
            connector.restartLocationUpdates()
            connector.checkInScheduler.scheduleCheckInAlarms()
         }
         val service = connector.locationService!!
         service.log("checkIn initiated " + data.checkInStatus)
         // The report comes from the service's buildReport, which already carries the last known
         // location, so both the saved and the sent copy have it.
         (service.locationStorage as LocationReportRepository).writeLastReport(data)
         service.launch(Dispatchers.IO, block = { service_checkIn(data, service) })
         loadingLiveData.postValue(LoadingState(true))
      } else {
         connector.addLog("ERROR: Location service is not initialized")
         val error = NetworkError(ApiError(Request.CheckIn,
            R.string.dialog_network_service_is_not_initialized_error))
         errorLiveData.postValue(error)
      }
   }

   fun getMapPinsState(): CarrierLocationsEvent? {
      // The fitBounds flag is set on the live data's current object in place rather than on a
      // copy. For example, with clustering off, maxPins 50 and exactly 50 pins, fitBounds becomes
      // true; with 49 pins it is false.
      val value = getMapPinsLiveData().value as CarrierLocationsEvent?
      if (value != null) {
         value.fitBounds = appSettings().isClusteringEnabled() ||
            value.data.size >= appSettings().getSettings().clustering.maxPins
      }
      return value
   }

   /**
    * For today the records come from the report repository's myLocationsLiveData; for any other
    * date they come from the last historyResult. Records with a null latitude or longitude are
    * dropped. The result is always a new list, and it is empty when there is no data yet.
    */
   fun getMappableRecords(): ArrayList<LocationHistoryRecord> {
      val list: ArrayList<LocationHistoryRecord>
      if (DateUtils.isToday(selectedDate.timeInMillis)) {
         @Suppress("UNCHECKED_CAST")
         val value = (locationRepositoryLazy.value as LocationReportRepository).myLocationsLiveData.value as ArrayList<LocationHistoryRecord>?
         list = if (value != null) {
            value.filterTo(ArrayList()) { record -> record.latitude != null && record.longitude != null }
         } else {
            ArrayList()
         }
      } else {
         val value = historyResult.value
         val records = value?.data
         list = records?.filterTo(ArrayList()) { record -> record.latitude != null && record.longitude != null }
            ?: ArrayList()
      }
      return list
   }

   /**
    * Raises a zoom below the showDots level up to that level. For example, with showDots 12: 10
    * becomes 12, 15 stays 15, and null gives 12.
    */
   fun clampZoom(zoom: Float?): Float {
      return if (zoom != null) {
         zoom.coerceAtLeast(appSettings().getSettings().zoom.showDots)
      } else {
         appSettings().getSettings().zoom.showDots
      }
   }

   fun getMapPinsLiveData(): MediatorLiveData<*> {
      return mapPinsLiveDataLazy.value as MediatorLiveData<*>
   }

   /**
    * The manager map and the user's own map keep separate zoom and camera-mode state.
    */
   fun getZoomLevel(type: MapFragmentType): Float {
      return if (type == MapFragmentType.ManagerMapView) managerZoomLevel else zoomLevel
   }

   fun isCameraFree(type: MapFragmentType): Boolean {
      return if (type == MapFragmentType.ManagerMapView) {
         managerCameraMoveType == CameraMoveType.Free
      } else {
         cameraMoveType == CameraMoveType.Free
      }
   }

   /**
    * onCleared stops the timer, then cancels the background, refresh and address jobs that are not
    * already cancelled.
    */
   public override fun onCleared() {
      super.onCleared()
      val holder = timerHolder
      // The cancel call is wrapped so that a failure while cancelling does not stop the job
      // cancellation below it.
      try {
         holder.timer.cancel()
      } catch (e: Exception) {
         // the timer may already be cancelled
      }
      if (!backgroundJob.isCancelled) {
         backgroundJob.cancel()
      }
      if (!refreshJob.isCancelled) {
         refreshJob.cancel()
      }
      val job = addressJob
      if (!job.isCancelled) {
         job.cancel()
      }
   }

   fun isToday(): Boolean {
      return DateUtils.isToday(selectedDate.timeInMillis)
   }

   /** Places matching the map's search text, posted to checkInResult. */
   fun searchAddress(query: String) {
      launch(Dispatchers.IO, block = LoadRecordsSuspend(this, query))
   }

   /** The organisation's alert zones, for the manager's map. */
   fun loadAlertZones() {
      launch(Dispatchers.IO, block = LoadAlertZonesSuspend(this))
   }

   fun loadAddressForMarker(index: Int, record: LocationHistoryRecord?, showAddress: Boolean, centerCamera: Boolean) {
      // A null record does nothing, so no address lookup is launched.
      if (record == null) {
         return
      }
      launch(Dispatchers.IO, block = LoadAddressSuspend(this, record, index, centerCamera, showAddress))
   }

   fun loadLocationHistory() {
      // Today's records come from IndexRecordsSuspend; past dates are queried from the server.
      if (DateUtils.isToday(selectedDate.timeInMillis)) {
         launch(Dispatchers.IO, block = IndexRecordsSuspend(this))
      } else {
         val instance = Calendar.getInstance()
         val calendar = selectedDate
         val timeZone = timeZoneId()
         // Query the whole selected day in the user's time zone
         instance.set(calendar.get(1), calendar.get(2), calendar.get(5))
         CommonUtils.setStartOfDay(instance, timeZone)
         val time: Date = instance.time
         val from = CommonUtils.formatIsoWithZone(time, timeZone)
         CommonUtils.setEndOfDay(instance, timeZone)
         val time1: Date = instance.time
         val to = CommonUtils.formatIsoWithZone(time1, timeZone)
         // The loading flag is raised before the launch, and LoadLocationHistoryAction clears it
         // on success or failure.
         loadingLiveData.postValue(LoadingState(true))
         launch(Dispatchers.IO, block = LoadLocationHistoryAction(this, from, to))
      }
   }

   /**
    * Does an exact string comparison against the UserPinCode preference, with a missing value read
    * as "".
    */
   fun verifyPin(pin: String): ValidationResult {
      val store = appConfig as SettingsStore
      val key = PreferenceKey.UserPinCode.key
      val string = store.sharedPreferences.getString(key, "")
      return if (pin == (string ?: "")) {
         ValidResult()
      } else {
         InvalidResult(R.string.dialog_error_current_pin_not_valid)
      }
   }

   /**
    * When no service is bound, this silently does nothing.
    */
   fun triggerExternalUpdate() {
      val connector = locationServiceConnector()
      val service = connector.locationService
      if (service != null && connector.bound) {
         service.launch(Dispatchers.IO, block = { service.requestLastKnownLocation("external") })
      }
   }

   /**
    * The date is reset to now and pushed with setValue, so observers get it immediately.
    */
   fun resetSelectedDate() {
      val instance = Calendar.getInstance()
      selectedDate = instance
      dateLiveData.setValue(instance)
   }

   /**
    * On the manager map, zoom goes back to showDots only when following a carrier route. On the
    * user's own map, any switch to FollowLocation resets the zoom.
    */
   fun setCameraMove(fragmentType: MapFragmentType, cameraMoveType: CameraMoveType, managerMapType: ManagerMapType) {
      if (fragmentType == MapFragmentType.ManagerMapView) {
         if (managerMapType == ManagerMapType.CarrierRouteView && cameraMoveType == CameraMoveType.FollowLocation) {
            managerZoomLevel = appSettings().getSettings().zoom.showDots
         }
         managerCameraMoveType = cameraMoveType
      } else {
         this.cameraMoveType = cameraMoveType
         if (cameraMoveType == CameraMoveType.FollowLocation) {
            zoomLevel = appSettings().getSettings().zoom.showDots
         }
      }
   }

   fun shouldShowMissedAlert(): Boolean {
      val store = appConfig as SettingsStore
      val key = PreferenceKey.ShowMissedCheckInAlert.key
      // Defaults to false when the preference has never been written.
      return store.sharedPreferences.getBoolean(key, false)
   }

   /**
    * SOS is enabled in settings and the connector is notified before the service is started with
    * the triple-click action.
    */
   fun onTripleClickPowerButton(context: HomeActivity) {
      val intent = Intent(context, LocationTrackingForegroundService::class.java)
      intent.action = "ACTION_TRIPLE_CLICK_POWER_BUTTON"
      (appConfig as SettingsStore).enableSos()
      locationServiceConnector().onTripleClickPowerButton()
      // On Android 8.0 (API 26) and later, a foreground service has to be started with
      // startForegroundService.
      if (Build.VERSION.SDK_INT >= 26) {
         context.startForegroundService(intent)
      } else {
         context.startService(intent)
      }
   }
}
