/*
 * Fetches the latest carrier locations and keeps only carriers that have a location and that the
 * user may see. It posts them with their distinct groups as a CarrierLocationsEvent to
 * statusLiveData. With show set, success schedules a repeating restart of the location job, and
 * failure retries it once after 20 seconds. showLoading only controls hiding the loading state.
 */
package app.locationhistory

import app.events.LoadingState
import app.alerts3.ApiRepository
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.CarrierGroup
import app.events.CarrierLocationsEvent
import app.events.EventType
import app.prefs2.PreferenceKey
import com.obnenor.mobile.data.network.request.Request
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.concurrent.scheduleAtFixedRate

class RefreshCarriersSuspend(
    private val viewModel: LocationHistoryViewModel,
    private val show: Boolean,
    private val showLoading: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val alertRepository = viewModel.repository as ApiRepository
        if (alertRepository.alertGPSService == null) {
            alertRepository.alertGPSService = alertRepository.apiService.createService()
        }
        val result = alertRepository.callApi(Request.GetLatestCarriesLocations) { alertRepository.alertGPSService!!.getLatestCarriersLocations() }
        if (result is SuccessResult) {
            synchronized(result.data) {
                viewModel.selectedRecords.clear()
                val withLocation = result.data.filterTo(ArrayList()) { !it.hasNoLocation() }
                // Owners and administrators see every carrier, others only those sharing an alert setting group
                val visibleRecords = withLocation.filterTo(ArrayList()) { record ->
                    val settingsStore = viewModel.settingsStore
                    // The role flag defaults to false. Otherwise a record is kept only when the
                    // user has group names and the record's group values contain at least one of
                    // them.
                    settingsStore.preferences.getBoolean(PreferenceKey.IsOrganizationOwnerOrSystemAdministrator.key, false) ||
                        (viewModel.settingsStore.alertSettingGroupNames.isNotEmpty() &&
                            !record.alertSettingGroups?.values.isNullOrEmpty() &&
                            viewModel.settingsStore.alertSettingGroupNames.any { name ->
                                (record.alertSettingGroups?.values ?: ArrayList()).contains(name)
                            })
                }
                for (record in visibleRecords) {
                    record.setMarkerType()
                    // Groups with a blank second element are skipped, and the rest are gathered
                    // across all records, so duplicates are expected.
                    record.getGroups()?.forEach { group ->
                        if (!group.second.isBlank()) {
                            viewModel.selectedRecords.add(CarrierGroup(group.first, group.second))
                        }
                    }
                }
                if (visibleRecords.size > 1) {
                    visibleRecords.sortBy { it.carrierName }
                }
                viewModel.selectedRecords.sortBy { it.name }
                // Keeps the first group for each id in name order, so when two groups share an id,
                // the one whose name sorts first survives.
                val seenIds = HashSet<String>()
                val distinctGroups = ArrayList<CarrierGroup>()
                for (group in viewModel.selectedRecords) {
                    if (seenIds.add(group.id)) {
                        distinctGroups.add(group)
                    }
                }
                viewModel.selectedRecords = distinctGroups
                // One distinct group or none leaves the event's group list empty.
                if (distinctGroups.size <= 1) {
                    viewModel.selectedRecords.clear()
                }
                viewModel.statusLiveData.postValue(
                    CarrierLocationsEvent(
                        EventType.NewData,
                        visibleRecords,
                        viewModel.selectedRecords,
                        viewModel.appSettings.isClusteringEnabled() ||
                            visibleRecords.size >= viewModel.appSettings.settings.clustering.maxPins
                    )
                )
            }
            if (show) {
                val refreshMinutes = viewModel.appSettings.settings.interval.mapViewRefresh
                val restartTask = LiveDataLambda(viewModel, 2)
                val timerHolder = viewModel.timerHolder
                // The previous refresh timer is cancelled first, with its exceptions ignored, so
                // the old schedule stops before the new timer replaces it.
                try {
                    timerHolder.timer.cancel()
                } catch (e: Exception) {
                }
                val timer = Timer()
                timerHolder.timer = timer
                // Minutes become milliseconds as a Long; example: a 5 minute refresh gives 300000
                // ms for both the first delay and the period, and each tick runs LiveDataLambda
                // variant 2.
                val period = refreshMinutes * 60000L
                timer.scheduleAtFixedRate(period, period) { restartTask() }
            }
            if (showLoading) {
                viewModel.loading.postValue(LoadingState(false))
            }
        } else if (result is ErrorResult) {
            if (showLoading) {
                viewModel.loading.postValue(LoadingState(false))
            }
            if (show) {
                // delay suspends without blocking, so cancelling the coroutine during the wait
                // also skips the restart.
                delay(20000L)
                viewModel.restartLocationJob(true)
            }
        }
    }
}
