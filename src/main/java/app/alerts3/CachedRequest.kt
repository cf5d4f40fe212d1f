package app.alerts3

class CachedRequest(private val repository: ApiRepository, private val useCache: Boolean) {

	/**
	 * useCache is passed as forceSync; other createService parameters keep their defaults.
	 */
	suspend operator fun invoke() = repository.apiService.createService(forceSync = useCache).refresh()
}
