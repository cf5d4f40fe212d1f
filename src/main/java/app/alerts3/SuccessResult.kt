package app.alerts3

/**
 * callApi builds this only from a response body that is not null.
 */
data class SuccessResult<out T>(val data: T) : ApiResult<T>()
