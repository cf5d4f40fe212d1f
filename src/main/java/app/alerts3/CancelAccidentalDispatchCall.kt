/*
 * Sends the cancel-accidental-dispatch request for the stored IMEI through the repository's
 * service and returns the raw Retrofit response. The service must already exist, because a null
 * one throws NullPointerException.
 */
package app.alerts3

import com.obnenor.mobile.data.network.request.CancelAccidentalDispatchRequest
import com.obnenor.mobile.data.network.response.CancelAccidentalDispatchResponse
import retrofit2.Response

/** Asks the server to cancel the device's accidental SOS dispatch. */
class CancelAccidentalDispatchCall(private val repository: ApiRepository) : suspend () -> Response<CancelAccidentalDispatchResponse> {
	override suspend operator fun invoke() = repository.alertGPSService!!
		.cancelAccidentalDispatch(CancelAccidentalDispatchRequest(repository.preferences.getImei()))
}
