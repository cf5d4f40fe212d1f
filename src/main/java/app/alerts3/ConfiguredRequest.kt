package app.alerts3

class ConfiguredRequest(
	private val repository: ApiRepository,
	private val key: String,
	private val fallback: String,
	private val useCache: Boolean
) {
	/**
	 * Refreshes through a service built from this lookup and useCache, not alertGPSService.
	 */
	suspend operator fun invoke() = repository.run {
		apiService.createService(StringLookup(key, fallback), useCache).refresh()
	}
}
