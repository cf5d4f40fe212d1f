/*
 * Pairs a device report response with its foreground type; toString labels it
 * DeviceReportForegroundResponse.
 */
package app.events

import com.obnenor.mobile.data.network.response.DeviceReportResponse

data class DeviceReportForeground(
    val response: DeviceReportResponse,
    val type: ForegroundType) {
    override fun toString(): String {
        return "DeviceReportForegroundResponse(response=$response, type=$type)"
    }
}
