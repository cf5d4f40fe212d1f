package app.alerts3

class LocationHistoryForcedUpload(
	private val repository: ApiRepository,
	private val userId: String,
	private val deviceId: String,
	private val forceSync: Boolean,
) {

	/**
	 * Same upload as LocationHistoryUpload, but through a service created with forceSync instead
	 * of alertGPSService.
	 */
	suspend operator fun invoke() = repository.run {
		log("locationHistory$userId")
		log("locationHistory$deviceId")
		// The service is created with the default value provider
		apiService.createService(forceSync = forceSync).uploadLocationHistory(
			userId, deviceId, preferences.getImei()
		)
	}
}
