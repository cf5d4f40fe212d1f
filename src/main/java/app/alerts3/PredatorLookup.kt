package app.alerts3

import com.obnenor.mobile.data.network.response.PredatorsListItem

class PredatorLookup(
	private val repository: ApiRepository,
	private val item: PredatorsListItem
) {

	/**
	 * A null offenderId still triggers the lookup, with an empty id passed.
	 */
	suspend operator fun invoke() =
		repository.alertGPSService.lookupOffender(item.offenderId ?: "")
}
