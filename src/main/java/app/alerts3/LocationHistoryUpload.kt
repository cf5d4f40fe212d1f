package app.alerts3

class LocationHistoryUpload(
	private val repository: ApiRepository,
	private val userId: String,
	private val deviceId: String
) {
	/**
	 * Logs both ids before the upload; the IMEI is read from preferences on every call.
	 */
	suspend operator fun invoke() = repository.run {
		log("locationHistory$userId")
		log("locationHistory$deviceId")
		alertGPSService.uploadLocationHistory(userId, deviceId, preferences.getImei()
		)
	}
}
