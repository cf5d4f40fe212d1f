/*
 * Reacts to LiveData changes in one of two ways chosen by the mode number given at construction.
 * In mode 0 the new value is a list of location history records: each record gets its position as
 * its index, and the same list is posted to the target repository's live data. In any other mode
 * the value is a reporting settings object: if the target connector's service is bound, the
 * settings are stored and location updates are restarted on the IO dispatcher, with
 * reinitialisation only for certain changes. If the service is not bound, the connector registers
 * its lifecycle and receivers instead.
 */
package app.report

import app.alerts.startLocationUpdates
import androidx.lifecycle.Observer
import app.alerts.LocationServiceConnector
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.local.model.reporting_settings.ReportingSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Mode 0 indexes and publishes the stored locations; any other mode applies new reporting settings to the tracking service.
class ChangeObserver(private val target:Any, private val mode:Int) : Observer<Any?> {

    /**
     * Both the target and the new value arrive untyped and are cast according to the mode, so the
     * mode has to match the source being observed.
     */
    override fun onChanged(t: Any?) {
        when (mode) {
            0 ->{
                t as List<LocationHistoryRecord>
                // Indices follow list order, so the newest record gets idx 0 when the list comes
                // from the repository's sendTime DESC query.
                t.forEachIndexed { index, locationHistoryRecord ->
                    locationHistoryRecord.idx = index
                }
                val list = t as ArrayList<LocationHistoryRecord>
                (target as LocationReportRepository).myLocationsLiveData.postValue(list)
            }
            else ->{
               val that = target as LocationServiceConnector
               val settings = t as ReportingSettings
                val service = that.locationService
                if(service!=null && that.bound){
                    // Both checks compare against the settings held before this call, so they must
                    // run before the assignment below replaces them.
                    val monitoringTypeChanged = settings.locationMonitoringType != that.reportingSettings.locationMonitoringType
                    // Only a switch into SOS counts; turning SOS off, or leaving it on, does not
                    // force reinitialisation.
                    val sosOptionChanged = settings.isSOSState && !that.reportingSettings.isSOSState
                    that.reportingSettings = settings
                    val reInit = monitoringTypeChanged || sosOptionChanged
                    // Updates are restarted on every bound change; reInit only decides whether
                    // that restart reinitialises.
                    service.launch(Dispatchers.IO) {
                        service.startLocationUpdates(reInit)
                    }
                }else{
                    // In this branch the new settings are not stored on the connector.
                    that.registerLifecycleAndReceivers()
                }
            }
        }
    }
}
