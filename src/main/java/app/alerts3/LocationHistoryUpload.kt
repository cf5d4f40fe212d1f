/*
 * Fetches location history through the already stored alertGPSService instead of building a new
 * service. The stored imei is appended as the third argument.
 */
package app.alerts3

import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import retrofit2.Response

class LocationHistoryUpload(
	private val repository: ApiRepository,
	private val userId: String,
	private val deviceId: String
) : suspend () -> Response<ArrayList<LocationHistoryRecord>> {
	override suspend operator fun invoke() = repository.run {
		log("locationHistory$userId")
		log("locationHistory$deviceId")
		// If alertGPSService was never assigned, this !! throws NullPointerException.
		alertGPSService!!.uploadLocationHistory(userId, deviceId, preferences.getImei()
		)
	}
}
