package app.alerts3

import com.obnenor.mobile.data.network.response.UserLoginResponse
import retrofit2.Response

class CachedRequest(private val repository: ApiRepository, private val useCache: Boolean) : suspend () -> Response<UserLoginResponse> {

	/**
	 * useCache is passed as isLive; other createService parameters keep their defaults.
	 */
	override suspend operator fun invoke() = repository.apiService.createService(isLive = useCache).refresh()
}
