package app.alerts3

import com.google.android.gms.maps.model.LatLng
import com.obnenor.mobile.data.network.response.PredatorsListItem
import retrofit2.Response

class LocationUpdate(private val repository: ApiRepository, private val location: LatLng) : suspend () -> Response<ArrayList<PredatorsListItem>> {

	/**
	 * Argument order matters: latitude goes first and longitude second to updateLocation.
	 */
	override suspend operator fun invoke() = repository.alertGPSService!!.updateLocation(
		location.latitude,
		location.longitude
	)
}
