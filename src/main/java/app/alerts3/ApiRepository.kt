package app.alerts3

import android.content.Context
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.request.Request
import app.config.AuthConstants
import errors.ApiError
import failure.RequestError
import files.AppDirectories
import files.FileLogger
import o8.t0_2
import app.prefs2.AppConfig
import util.isNetworkAvailable
import java.io.IOException

class ApiRepository(
    val preferences: AppConfig,
    val apiService: DataCoordinator,
    val context: Context,
    appSettings: AuthConstants,
    fileCache: AppDirectories
) : StateObserver {

    /**
     * Must be assigned before any use, or access throws UninitializedPropertyAccessException.
     */
    lateinit var alertGPSService: TrackingService

    val fileLogger = FileLogger(fileCache, appSettings)
    fun log(message: String) {
        // Each entry is prefixed with the class name, e.g. "ApiRepository - response null".
        val tag = StringBuilder(ApiRepository::class.java.simpleName + " - " + message)
        fileLogger.write(tag)
    }



    // Picks the user-facing error; a null code means no HTTP response was received
    fun errorFor(request: Request, code: Int?): ApiError = code?.let { code ->
        when {
            // Being offline wins over any code and yields a RequestError with no message resource.
            !isNetworkAvailable(context) -> RequestError(request)
            // A 401 on login means wrong email or password; on other requests it means not
            // authorized.
            code == 401 -> RequestError(
                request,
                if (request == Request.UserLogin) R.string.dialog_error_email_pass_invalid
                else R.string.dialog_error_not_authorized
            )
            else -> RequestError(request, R.string.dialog_internal_error)
        }
    } ?: if (isNetworkAvailable(context)) {
        // With no code, online gives the internal error and offline a bare RequestError.
        RequestError(request, R.string.dialog_internal_error)
    } else {
        RequestError(request)
    }

    suspend fun callApi(request: Request, function: suspend () -> Any?): ApiResult {
        // Offline requests return at once without calling function.
        if (!isNetworkAvailable(context)) {
            val error = NetworkError(RequestError(request))
            return ErrorResult(error)
        }

        // Only the call itself is guarded; failures while evaluating the response propagate
        val response = try {
            // A result that is not t0_2 throws ClassCastException here and lands in the else
            // branch.
            function() as t0_2<*>
        } catch (throwable: Throwable) {
            // Every branch passes a null code, so the error depends only on connectivity.
            return when (throwable) {
                is IOException -> {
                    log("IOException")
                    ErrorResult(NetworkError(errorFor(request, null)))
                }
                is o8.t_2 -> {
                    log("HttpException")
                    ErrorResult(NetworkError(errorFor(request, null)))
                }
                else -> {
                    throwable.printStackTrace()
                    log("else throe ${Unit}")
                    ErrorResult(NetworkError(errorFor(request, null)))
                }
            }
        }

        return if (response.a.k()) {
            val body = response.b
            // A null body is reported as an error even when a.k() holds.
            if (body != null) {
                SuccessResult(body)
            } else {
                log("response null")
                ErrorResult(NetworkError(errorFor(request, response.a.s)))
            }
        } else {
            log("response not successfull")
            ErrorResult(NetworkError(errorFor(request, response.a.s)))
        }
    }
}
