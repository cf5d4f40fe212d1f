// Outcome of ApiRepository.callApi: SuccessResult with the body or ErrorResult.
package app.alerts3

sealed class ApiResult<out T>
