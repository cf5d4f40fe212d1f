package app.alerts3

class ServiceRefresh(private val repository: ApiRepository) {

	/**
	 * alertGPSService must be assigned first, or the lateinit access throws.
	 */
	suspend operator fun invoke() = repository.alertGPSService.refresh()
}
