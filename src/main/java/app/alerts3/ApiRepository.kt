/*
 * Runs the app's remote calls and returns each outcome as an ApiResult instead of throwing. Every
 * public method pairs a Request kind with a suspend function that yields a Retrofit Response, and
 * hands both to callApi. callApi checks connectivity, runs the function, and maps exceptions,
 * unsuccessful codes and empty bodies to ErrorResult through errorFor. The request objects reach
 * back into this repository for apiService, preferences, log and alertGPSService. Calls that use
 * alertGPSService need it assigned beforehand, except getContacts, which creates and stores it.
 */
package app.alerts3

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.request.Request
import app.config.AuthConstants
import app.error.ApiError
import app.request.NoInternetRequest as RequestError
import app.logging.AppDirectories
import app.logging.FileLogger
import retrofit2.HttpException
import retrofit2.Response
import app.prefs2.AppConfig
import util.isNetworkAvailable
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * appSettings and fileCache are used only to build fileLogger.
 */
class ApiRepository(
    val preferences: AppConfig,
    val apiService: DataCoordinator,
    val context: Context,
    appSettings: AuthConstants,
    fileCache: AppDirectories
) : AlertRepository {

    /**
     * Null until a caller assigns apiService.createService(); reassigned after a login.
     */
    var alertGPSService: TrackingService? = null

    val fileLogger = FileLogger(fileCache, appSettings)
    /**
     * The message gets the class name as a prefix, so log("IOException") writes "ApiRepository -
     * IOException".
     */
    fun log(message: String) {
        val tag = StringBuilder(ApiRepository::class.java.simpleName + " - " + message)
        fileLogger.log(tag)
    }



    // Picks the user-facing error; a null code means no HTTP response was received
    fun errorFor(request: Request, code: Int?): ApiError = code?.let { code ->
        when {
            // Being offline wins over any code and yields the no-internet message.
            !isNetworkAvailable(context) -> RequestError(request)
            // A 401 during UserLogin means wrong credentials; on any other request it means the
            // user is not authorized.
            code == 401 -> RequestError(
                request,
                if (request == Request.UserLogin) R.string.dialog_error_email_pass_invalid
                else R.string.dialog_error_not_authorized
            )
            else -> RequestError(request, R.string.dialog_internal_error)
        }
    } ?: if (isNetworkAvailable(context)) {
        // With no code, online gives the internal error and offline the no-internet message.
        RequestError(request, R.string.dialog_internal_error)
    } else {
        RequestError(request)
    }

    /**
     * The service is built with default credentials, and the result is not stored in
     * alertGPSService.
     */
    suspend fun login(isLive: Boolean) = callApi(Request.UserLogin, CachedRequest(this, isLive))

    /**
     * The service built here sends email and password as a Basic header and is not stored for
     * later calls.
     */
    suspend fun forceLogin(email: String, password: String, isLive: Boolean) =
        callApi(Request.UserLogin, ConfiguredRequest(this, email, password, isLive))

    /**
     * from and to reach the request object as userId and deviceId. They are sent as the first two
     * uploadLocationHistory arguments, followed by the stored imei.
     */
    suspend fun getLocationHistory(from: String, to: String, isLive: Boolean) =
        callApi(Request.LocationHistory, LocationHistoryForcedUpload(this, from, to, isLive))

    suspend fun getLocationHistory(from: String, to: String, isLive: Boolean, email: String, password: String) =
        callApi(Request.LocationHistory, LocationHistoryUploadWithRetry(this, from, to, isLive, email, password))

    // A carrier's history between from and to, the carrier named by its device's imei
    suspend fun getCarrierHistory(from: String, to: String, imei: String) =
        callApi(Request.LocationHistory) { alertGPSService!!.uploadLocationHistory(from, to, imei) }

    /**
     * If alertGPSService is null, the !! inside the request throws NullPointerException. callApi's
     * catch-all turns that into an error result rather than a crash.
     */
    suspend fun getPredators(location: LatLng) = callApi(Request.PredatorsList, LocationUpdate(this, location))

    suspend fun getPredatorDetails(item: PredatorsListItem) = callApi(Request.PredatorsDetails, PredatorLookup(this, item))

    /**
     * The first call creates and caches the service, and later calls reuse it.
     */
    suspend fun getContacts() = callApi(Request.GetContacts) {
        (alertGPSService ?: apiService.createService().also { alertGPSService = it }).getContacts()
    }

    suspend fun <T> callApi(request: Request, function: suspend () -> Response<T>): ApiResult<T> {
        // When offline, the function never runs, and RequestError without a message id gives the
        // no-internet error.
        if (!isNetworkAvailable(context)) {
            val error = NetworkError(RequestError(request))
            return ErrorResult(error)
        }

        // Only the call itself is guarded; failures while evaluating the response propagate
        val response = try {
            function()
        } catch (throwable: Throwable) {
            // All three branches pass a null code to errorFor, so the message depends only on
            // connectivity at that moment.
            return when (throwable) {
                is CancellationException -> throw throwable
                is IOException -> {
                    log("IOException")
                    ErrorResult(NetworkError(errorFor(request, null)))
                }
                is HttpException -> {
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

        // isSuccessful covers codes 200 to 299. A 204 with a null body therefore still ends in
        // errorFor with code 204, which gives the internal error while online.
        return if (response.isSuccessful) {
            val body = response.body()
            // A null body is reported as an error even when isSuccessful holds.
            if (body != null) {
                SuccessResult(body)
            } else {
                log("response null")
                ErrorResult(NetworkError(errorFor(request, response.code())))
            }
        } else {
            log("response not successfull")
            // For example, a 401 on UserLogin gives the invalid email or password message, and a
            // 500 gives the internal error.
            ErrorResult(NetworkError(errorFor(request, response.code())))
        }
    }
}
