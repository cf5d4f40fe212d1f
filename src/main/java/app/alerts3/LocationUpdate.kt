package app.alerts3

import com.google.android.gms.maps.model.LatLng

class LocationUpdate(private val repository: ApiRepository, private val location: LatLng) {

	/**
	 * Argument order matters: p goes first and q second to updateLocation.
	 */
	suspend operator fun invoke() = repository.alertGPSService.updateLocation(
		location.p,
		location.q
	)
}
