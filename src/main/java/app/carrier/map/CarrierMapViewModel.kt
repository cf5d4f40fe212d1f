package app.carrier.map

import androidx.lifecycle.MutableLiveData
import app.alerts3.CoordinatorInterceptor
import app.alerts3.DataCoordinator
import app.auth.FlaggedLiveData
import app.dialog.BaseViewModel
import app.events.LoadingState
import app.maps.MapLayer
import app.maps.MapState
import app.maps.MapType
import app.support.CommonUtils
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.core.component.inject
import java.util.Calendar

class CarrierMapViewModel : BaseViewModel() {
    private val cacheProvider: Lazy<SharedStorage> = inject()
    private val httpClientProvider: Lazy<DataCoordinator> = inject()

    fun createHttpClient(): OkHttpClient {
        val dataCoordinator = this.httpClientProvider.value
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(CoordinatorInterceptor(dataCoordinator))
        return builder.build()
    }

    var predators: List<PredatorsListItem>? = null
    val carriersLiveData = FlaggedLiveData<List<CarrierLatestLocationRecord>>()
    val groupsLiveData = FlaggedLiveData<MutableList<CarrierGroup>>()

    val historyLiveData: FlaggedLiveData<CarrierHistoryResponse> =
        FlaggedLiveData<CarrierHistoryResponse>()
    val detailsLiveData: FlaggedLiveData<Unit> = FlaggedLiveData<Unit>()
    val searchResults: FlaggedLiveData<List<PredatorsListItem>> =
        FlaggedLiveData<List<PredatorsListItem>>()
    val nearbyResults: FlaggedLiveData<List<PredatorsListItem?>?> =
        FlaggedLiveData<List<PredatorsListItem?>?>()

    var calendar: Calendar = Calendar.getInstance()
    val loadingState: MutableLiveData<LoadingState?> = MutableLiveData<LoadingState?>()

    private var currentJob: Job = Job()
    val mapState: MapState
    val mapStateLiveData: MutableLiveData<MapState?>
    private var selectedCarrier: CarrierLatestLocationRecord? = null
    private var selectedPredator: PredatorsListItem? = null

    private var selectedLatLng: LatLng? = null
    val selectedPredatorDetails: FlaggedLiveData<PredatorDetailsResponse> =
        FlaggedLiveData<PredatorDetailsResponse>()

    val predatorsLiveData = MutableLiveData<MutableList<PredatorsListItem?>?>()

    private val predatorDetailsCache: MutableList<PredatorDetailsResponse> =
        ArrayList<PredatorDetailsResponse>()
    val layerPredators: MutableLiveData<MutableList<PredatorsListItem?>?>
    val errorMessage: FlaggedLiveData<String> = FlaggedLiveData<String>()
    private val uiState: MutableLiveData<LocationDatabase>

    init {
        val layers: MutableList<MapLayer?> = ArrayList<MapLayer?>()
        val state = MapState(MapType.Normal, layers)
        this.mapState = state

        // mapStateLiveData must exist before setMapType, which posts to it when the type changes.
        this.mapStateLiveData = MutableLiveData<MapState?>()

        this.setMapType(this.mapState.mapType)
        this.layerPredators = MutableLiveData<MutableList<PredatorsListItem?>?>()
        this.uiState = MutableLiveData<LocationDatabase>(LocationDatabase.None)
    }

    fun searchPredators(
        query: String?
    ) {
        // A blank query cancels any running search and posts an empty list, so results from an
        // earlier query are not left showing.
        if (query == null || query.isBlank()) {
            currentJob.cancel(null)
            searchResults.postValue(emptyList())
            return
        }
        // The previous search is cancelled before the new one starts, so only the latest query's
        // job is kept in currentJob.
        currentJob.cancel(null)
        currentJob = launch(Dispatchers.IO, block = ListFetch(this, query, null))
    }

    fun loadCarrierHistory(
        carrier: CarrierLatestLocationRecord?,
        isLoadMore: Boolean
    ) {
        selectedCarrier = carrier
        val startCal = Calendar.getInstance()
        val timeZoneId = this.timeZoneId
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so only the selected day is
        // copied, not its time.
        startCal.set(
            calendar.get(1),
            calendar.get(2),
            calendar.get(5)
        )
        // The same calendar is reused. The start string is formatted before setEndOfDay moves it,
        // so the two steps must stay in this order.
        CommonUtils.setStartOfDay(startCal, timeZoneId)
        val startTime = CommonUtils.formatIsoWithZone(startCal.time, timeZoneId)
        CommonUtils.setEndOfDay(startCal, timeZoneId)
        val endTime = CommonUtils.formatIsoWithZone(startCal.time, timeZoneId)
        // The loading indicator is posted only for load-more requests.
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
                isLoadMore,
                null
            )
        )
    }

    fun loadPredatorDetails(
        predator: PredatorsListItem
    ) {
        selectedPredator = predator
        // Entries match only on a non-null offenderId, so two predators without an id never share
        // cached details. A cache hit posts without showing loading.
        val existing = predatorDetailsCache.firstOrNull {
            it.offenderId == predator.offenderId && it.offenderId != null
        }
        if (existing != null) {
            selectedPredatorDetails.postValue(existing)
        } else {
            loading.postValue(LoadingState(true))
            launch(Dispatchers.IO, block = PredatorDetailsLoader(this, predator, null))
        }
    }

    fun loadPredatorsNear(latLng: LatLng?, isRefresh: Boolean) {
        // Only a refresh shows the loading indicator.
        if (isRefresh) {
            loading.postValue(LoadingState(true))
        }
        launch(Dispatchers.IO, block = PredatorsListLoader(this, latLng, isRefresh, null))
    }

    fun setMapType(new: MapType) {
        // This compares by identity. When the type is unchanged, nothing is posted.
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
        // The predator layer also drives the marker data. Removing it clears the markers by
        // posting an empty list, and adding it starts a refreshed load around center.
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
        // The same MapState instance is posted every time, after it has been changed in place.
        this.mapStateLiveData.postValue(this.mapState)
    }

    override fun onCleared() {
        super.onCleared()
        // This stops any search still running when the view model is cleared.
        if (!currentJob.isCancelled) {
            currentJob.cancel(null)
        }
    }
}
