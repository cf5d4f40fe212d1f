/*
 * Keeps the carrier map screen's state and starts its data loads. Map type and enabled layers live
 * in one MapState, which is posted again to mapStateLiveData after each change. Place search, the
 * selected day's carrier history, predator details, nearby predators and address lookups each run
 * as a coroutine on Dispatchers.IO, with a block that is handed this view model. Search and
 * address lookup each keep one job that a new call cancels first; history and predator loads are
 * never cancelled. Offender photos load through one Picasso held in the companion, whose OkHttp
 * client routes requests through the injected DataCoordinator.
 */
package app.carrier.map

import android.content.Context
import android.location.Address
import androidx.lifecycle.MutableLiveData
import app.alerts3.CoordinatorInterceptor
import app.alerts3.DataCoordinator
import app.auth.FlaggedLiveData
import app.events.CarrierGroup
import app.events.SelectedPredatorDetailsEvent
import app.dialog.BaseViewModel
import app.events.LoadingState
import app.alerts.LocationServiceConnector
import app.events.LocationHistoryEvent
import app.places.PlacesRepository
import app.prefs2.PreferenceKey
import app.support.CommonUtils
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.core.component.inject
import java.util.Calendar
import kotlin.coroutines.coroutineContext

class CarrierMapViewModel : BaseViewModel() {
    val cacheProvider: Lazy<PlacesRepository> = inject()
    private val connector: Lazy<LocationServiceConnector> = inject()
    /**
     * Holds a DataCoordinator rather than a client; it is resolved on first access, and only
     * createHttpClient reads it.
     */
    private val httpClientProvider: Lazy<DataCoordinator> = inject()

    /**
     * Builds a new client on every call, so Picasso's single shared client comes from the first
     * call only. The coordinator is added as an application interceptor, so every request made
     * through this client passes through it.
     */
    fun createHttpClient(): OkHttpClient {
        val dataCoordinator = this.httpClientProvider.value
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(CoordinatorInterceptor(dataCoordinator))
        return builder.build()
    }

    /** The one Picasso that offender photos load through, built on first use with [createHttpClient]. */
    fun picasso(context: Context): Picasso = sharedPicasso ?: Picasso.Builder(context.applicationContext)
        .downloader(OkHttp3Downloader(createHttpClient()))
        .build().also { sharedPicasso = it }

    var predators: List<PredatorsListItem>? = null
    val carriersLiveData = FlaggedLiveData<List<CarrierLatestLocationRecord>>()
    val groupsLiveData = FlaggedLiveData<MutableList<CarrierGroup>>()

    /** false when the carrier details closed without a way back, so the carrier's route is left. */
    val historyLiveData: FlaggedLiveData<Boolean> =
        FlaggedLiveData<Boolean>()
    val detailsLiveData: FlaggedLiveData<CarrierLatestLocationRecord?> = FlaggedLiveData<CarrierLatestLocationRecord?>()
    val searchResults: FlaggedLiveData<List<Address>> =
        FlaggedLiveData<List<Address>>()
    val nearbyResults: FlaggedLiveData<List<PredatorsListItem?>?> =
        FlaggedLiveData<List<PredatorsListItem?>?>()

    var calendar: Calendar = Calendar.getInstance()
    /**
     * Delegates to calendar through a property reference, so reading or writing selectedDate reads
     * or writes calendar. loadCarrierHistory takes its day from calendar.
     */
    var selectedDate: Calendar by this::calendar
    val dateLiveData = MutableLiveData<Calendar>()
    val recordsLiveData = FlaggedLiveData<LocationHistoryEvent?>()
    val routeDetailsLiveData = FlaggedLiveData<LocationHistoryEvent?>()
    val addressLiveData = FlaggedLiveData<String>()
    /**
     * Starts as a plain, never-started Job, so the first cancel in asyncLocationUpdate has
     * something to cancel.
     */
    var locationJob: Job = Job()
    var newCarrier: CarrierLatestLocationRecord? = null
    val logs = StringBuilder()
    val loadingState: MutableLiveData<LoadingState?> = MutableLiveData<LoadingState?>()

    /**
     * The search job. searchPredators cancels it before starting a new one, and onCleared cancels
     * it too.
     */
    private var currentJob: Job = Job()
    val mapState: MapState
    val mapStateLiveData: MutableLiveData<MapState?>
    var selectedCarrier: CarrierLatestLocationRecord? = null
    var selectedPredator: PredatorsListItem? = null

    /** Where the predators shown were last loaded around. */
    var selectedLatLng: LatLng? = null
    val selectedPredatorDetails: FlaggedLiveData<PredatorDetailsResponse> =
        FlaggedLiveData<PredatorDetailsResponse>()

    val predatorsLiveData = MutableLiveData<SelectedPredatorDetailsEvent?>()

    /**
     * Searched in order by offenderId in loadPredatorDetails before any network load is started.
     */
    val predatorDetailsCache: MutableList<PredatorDetailsResponse> =
        ArrayList<PredatorDetailsResponse>()
    val layerPredators: MutableLiveData<MutableList<PredatorsListItem?>?>
    val errorMessage: FlaggedLiveData<String> = FlaggedLiveData<String>()
    val dismissResult = FlaggedLiveData<Boolean>()
    val uiState: MutableLiveData<LaunchMode>
    val launchMode get() = uiState
    val preferences get() = appConfig
    val timeZoneId get() = settingsStore.userTimezone
    fun getTimeFormat() = timeZoneId

    /** From the IsUserManager flag stored at login. */
    fun isManager() = settingsStore.prefs.getBoolean(PreferenceKey.IsUserManager.key, false)

    internal fun locationConnector() = connector.value

    /**
     * Reads mapState on every call, so the answer always matches the current layers.
     */
    inner class PredatorsToggle { fun isEnabled() = mapState.hasPredatorLayer() }
    val predatorsToggle = PredatorsToggle()

    /** Looks up the address of the carrier's position into addressLiveData, replacing any lookup running. */
    fun asyncLocationUpdate(latitude: Double?, longitude: Double?) {
        locationJob.cancel(null)
        locationJob = launch(Dispatchers.IO, block = LiveDataStringFetch(this, latitude, longitude))
    }

    /**
     * Runs the same block as asyncLocationUpdate, but in the caller's own coroutine context. It
     * suspends until the block ends, and it neither touches nor replaces locationJob.
     */
    suspend fun getPlace(latitude: Double?, longitude: Double?) = LiveDataStringFetch(this, latitude, longitude)(CoroutineScope(coroutineContext))

    /**
     * mapState must be assigned before setMapType runs. Because the type passed in is the one
     * already stored, setMapType returns early here, so nothing is posted at startup.
     */
    init {
        val layers: MutableList<MapLayer?> = ArrayList<MapLayer?>()
        val state = MapState(MapType.Normal, layers)
        this.mapState = state

        this.mapStateLiveData = MutableLiveData<MapState?>()

        this.setMapType(this.mapState.mapType)
        this.layerPredators = MutableLiveData<MutableList<PredatorsListItem?>?>()
        this.uiState = MutableLiveData<LaunchMode>(LaunchMode.None)
    }

    fun searchPredators(
        query: String?
    ) {
        // A null or blank query cancels any pending search and posts an empty list, so results
        // from an earlier query do not stay on screen.
        if (query == null || query.isBlank()) {
            currentJob.cancel(null)
            searchResults.postValue(emptyList())
            return
        }
        // The old job is cancelled before the new one starts, so only the latest query keeps
        // running.
        currentJob.cancel(null)
        currentJob = launch(Dispatchers.IO, block = ListFetch(this, query))
    }

    fun loadCarrierHistory(
        carrier: CarrierLatestLocationRecord?,
        isLoadMore: Boolean
    ) {
        selectedCarrier = carrier
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. They copy the chosen day into a
        // fresh Calendar and leave calendar itself untouched.
        val startCal = Calendar.getInstance()
        val timeZoneId = this.timeZoneId
        startCal.set(
            calendar.get(1),
            calendar.get(2),
            calendar.get(5)
        )
        // The range covers the chosen day in the user's time zone. The end of day is set on the
        // same Calendar only after the start has been formatted, so this order must be kept.
        CommonUtils.setStartOfDay(startCal, timeZoneId)
        val startTime = CommonUtils.formatIsoWithZone(startCal.time, timeZoneId)
        CommonUtils.setEndOfDay(startCal, timeZoneId)
        val endTime = CommonUtils.formatIsoWithZone(startCal.time, timeZoneId)
        // The loading indicator is shown only for load-more requests.
        if (isLoadMore) {
            loading.postValue(LoadingState(true))
        }
        launch(
            Dispatchers.IO,
            block = LocationHistoryLoader(
                this,
                startTime,
                endTime,
                carrier,
                isLoadMore
            )
        )
    }

    fun loadPredatorDetails(
        predator: PredatorsListItem
    ) {
        selectedPredator = predator
        // A cache hit needs a non-null offenderId, so two entries with null ids never match each
        // other. A hit is posted at once, with no loading state.
        val existing = predatorDetailsCache.firstOrNull {
            it.offenderId == predator.offenderId && it.offenderId != null
        }
        if (existing != null) {
            selectedPredatorDetails.postValue(existing)
        } else {
            loading.postValue(LoadingState(true))
            launch(Dispatchers.IO, block = PredatorDetailsLoader(this, predator))
        }
    }

    fun loadPredatorsNear(latLng: LatLng, isRefresh: Boolean) {
        if (isRefresh) {
            loading.postValue(LoadingState(true))
        }
        // The loading indicator is shown only when isRefresh is true.
        launch(Dispatchers.IO, block = PredatorsListLoader(this, latLng, isRefresh))
    }

    fun setMapType(new: MapType) {
        // This is an identity check: the same MapType skips the post, so observers are not woken
        // for no change.
        if (this.mapState.mapType === new) {
            return
        }
        this.mapState.mapType = new
        this.mapStateLiveData.postValue(this.mapState)
    }

    fun toggleLayer(
        layer: MapLayer,
        center: LatLng
    ) {
        // Removing the predator layer also posts an empty list to layerPredators, which clears its
        // markers. Adding it loads predators around center as a refresh, which shows loading.
        if (layer === MapLayer.Predator) {
            val hasLayer = this.mapState.hasPredatorLayer()
            if (hasLayer) {
                val layers = this.mapState.layers
                val index = layers.indexOf(layer)
                if (index > -1) {
                    layers.removeAt(index)
                }
                this.layerPredators.postValue(ArrayList<PredatorsListItem?>())
            } else {
                this.mapState.layers.add(layer)
                loadPredatorsNear(center, true)
            }
        } else if (this.mapState.hasLayer(layer)) {
            val layers = this.mapState.layers
            val index = layers.indexOf(layer)
            if (index > -1) {
                layers.removeAt(index)
            }
        } else {
            this.mapState.layers.add(layer)
        }
        // The same mutable MapState instance is posted after every toggle, whatever branch ran.
        this.mapStateLiveData.postValue(this.mapState)
    }

    override fun onCleared() {
        super.onCleared()
        if (!currentJob.isCancelled) {
            currentJob.cancel(null)
        }
    }

    companion object {
        @Volatile
        private var sharedPicasso: Picasso? = null
    }
}
