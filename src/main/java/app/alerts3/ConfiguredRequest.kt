/*
 * Logs in with explicit credentials by building a service whose header provider is StringLookup
 * over key and fallback, then calling refresh.
 */
package app.alerts3

import com.obnenor.mobile.data.network.response.UserLoginResponse
import retrofit2.Response

class ConfiguredRequest(
	private val repository: ApiRepository,
	private val key: String,
	private val fallback: String,
	private val useCache: Boolean
) : suspend () -> Response<UserLoginResponse> {
	/**
	 * run lets apiService resolve to the repository's property.
	 */
	override suspend operator fun invoke() = repository.run {
		apiService.createService(StringLookup(key, fallback), useCache).refresh()
	}
}
