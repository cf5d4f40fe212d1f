// Retrofit API of the app's server; paths are relative to the endpoint, which ends in api/mobile/.
package app.alerts3

import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.data.network.response.CarrierContactRecord
import com.obnenor.mobile.data.network.response.AlertZoneRecord
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.data.network.request.CancelAccidentalDispatchRequest
import com.obnenor.mobile.data.network.response.CancelAccidentalDispatchResponse
import com.obnenor.mobile.data.network.request.device_report.DeviceReportRequest
import com.obnenor.mobile.data.network.response.DeviceReportResponse
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import com.obnenor.mobile.data.network.response.UserLoginResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TrackingService {
    @GET("user")
    suspend fun refresh(): Response<UserLoginResponse>

    @GET("location-history")
    suspend fun uploadLocationHistory(@Query("from") from: String, @Query("to") to: String, @Query("imei") imei: String): Response<ArrayList<LocationHistoryRecord>>

    @POST("device-report")
    suspend fun sendDeviceReport(@Body report: DeviceReportRequest): Response<DeviceReportResponse>

    // Offenders near the point, nearest first
    @GET("offenders")
    suspend fun updateLocation(@Query("lat") lat: Double, @Query("lng") lng: Double): Response<ArrayList<PredatorsListItem>>

    @GET("offender")
    suspend fun lookupOffender(@Query("offenderId") offenderId: String): Response<PredatorDetailsResponse>

    // The accounts of the caller's organisation
    @GET("contacts")
    suspend fun getContacts(): Response<ArrayList<CarrierContactRecord>>

    // The latest location of each account of the caller's organisation
    @GET("carriers/latest-locations")
    suspend fun getLatestCarriersLocations(): Response<ArrayList<CarrierLatestLocationRecord>>

    @GET("alert-zones")
    suspend fun getAlertZones(): Response<ArrayList<AlertZoneRecord>>

    // Cancels the account's last SOS as an accidental dispatch
    @POST("cancel-accidental-dispatch")
    suspend fun cancelAccidentalDispatch(@Body request: CancelAccidentalDispatchRequest): Response<CancelAccidentalDispatchResponse>
}
