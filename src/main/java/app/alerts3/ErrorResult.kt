package app.alerts3

/**
 * Nothing as the type argument lets this stand for any ApiResult<T>.
 */
data class ErrorResult(val error: NetworkError) : ApiResult<Nothing>()
