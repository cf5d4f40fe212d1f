/*
 * Fetches location history through a newly created service with default credentials, after logging
 * both range values. forceSync is passed as isLive, and the stored imei goes last.
 */
package app.alerts3

import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import retrofit2.Response

class LocationHistoryForcedUpload(
	private val repository: ApiRepository,
	private val userId: String,
	private val deviceId: String,
	private val forceSync: Boolean,
) : suspend () -> Response<ArrayList<LocationHistoryRecord>> {

	/**
	 * run exposes the repository's log, apiService and preferences here.
	 */
	override suspend operator fun invoke() = repository.run {
		log("locationHistory$userId")
		log("locationHistory$deviceId")
		// The service is created with the default value provider
		apiService.createService(isLive = forceSync).uploadLocationHistory(
			userId, deviceId, preferences.getImei()
		)
	}
}
