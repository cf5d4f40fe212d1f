/*
 * Requests one offender's details through the stored alertGPSService, which must already be
 * assigned.
 */
package app.alerts3

import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import retrofit2.Response

class PredatorLookup(
	private val repository: ApiRepository,
	private val item: PredatorsListItem
) : suspend () -> Response<PredatorDetailsResponse> {

	/**
	 * A null offenderId is sent as an empty string.
	 */
	override suspend operator fun invoke() =
		repository.alertGPSService!!.lookupOffender(item.offenderId ?: "")
}
