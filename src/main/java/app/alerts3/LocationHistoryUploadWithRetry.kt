/*
 * Fetches location history through a new service built from explicit credentials. The two range
 * values are logged first and the stored imei is sent last.
 */
package app.alerts3

import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import retrofit2.Response

class LocationHistoryUploadWithRetry(
	private val repository: ApiRepository,
	private val userId: String,
	private val deviceId: String,
	private val cacheEnabled: Boolean,
	private val key: String,
	private val fallback: String
) : suspend () -> Response<ArrayList<LocationHistoryRecord>> {

	override suspend operator fun invoke() = repository.run {
		log("locationHistory$userId")
		log("locationHistory$deviceId")
		// StringLookup turns key and fallback into a Basic header value, and cacheEnabled is the
		// second createService argument.
		apiService.createService(StringLookup(key, fallback), cacheEnabled).uploadLocationHistory(
			userId, deviceId, preferences.getImei()
		)
	}
}
