/*
 * Reverse-geocodes one record's latitude and longitude through the view model's places repository.
 * It then posts a MarkerAddressEvent to devicesResult, carrying the address, the marker position
 * and both camera flags.
 */
package app.locationhistory

import app.events.MarkerAddressEvent
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import kotlinx.coroutines.CoroutineScope

class LoadAddressSuspend(
    private val viewModel: LocationHistoryViewModel,
    private val record: LocationHistoryRecord,
    private val position: Int,
    private val centerCamera: Boolean,
    private val forceInfoWindow: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val placesRepository = viewModel.zoomLazy.value
        val address = placesRepository.reverseGeocode(record.latitude, record.longitude)
        val message = "address loaded $address"
        viewModel.devicesResult.postValue(MarkerAddressEvent(address, position, centerCamera, forceInfoWindow))
    }
}
