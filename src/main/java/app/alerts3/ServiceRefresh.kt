package app.alerts3

import com.obnenor.mobile.data.network.response.UserLoginResponse
import retrofit2.Response

class ServiceRefresh(private val repository: ApiRepository) : suspend () -> Response<UserLoginResponse> {

	/**
	 * alertGPSService must be assigned first, or the !! throws.
	 */
	override suspend operator fun invoke() = repository.alertGPSService!!.refresh()
}
