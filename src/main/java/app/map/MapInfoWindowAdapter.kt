/*
 * Builds the inner contents of Google Maps info windows, choosing a layout by the marker's tag.
 * Alert zones show the zone type and name, optional notes and an address. Any other marker is
 * treated as a carrier location and shows an accuracy gauge, name, battery level, a timestamp in
 * the user's timezone and an address. A null context, or a carrier marker with no resolvable
 * record, yields null, and the map then falls back to its default contents.
 */
package app.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter as InfoWindowProvider
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import app.prefs2.SettingsStore
import app.support.CommonUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.AlertZoneRecord
import com.obnenor.mobile.ui.views.GPSAccuracyView

class MapInfoWindowAdapter(
    val settings: MapPreferences,
    val context: Context?
) : InfoWindowProvider {
    override fun getInfoContents(marker: LocationRecordItem): View? {
        return when (val zone = marker.getTag() as? MapZoneBase) {
            is AlertZone -> {
                if (context != null) {
                    val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_google_maps_info_window_alert_zone, null)
                    val zVW = zone.zoneData

                    // Only the threat-zone key picks the first label; every other alert type shows
                    // the second.
                    val zoneType = if (zVW.alertType == AlertZoneRecord.ZoneType.THREAT_ZONE.key) {
                        context.getString(R.string.zone_alertType_1)
                    } else {
                        context.getString(R.string.zone_alertType_2)
                    }

                    inflatedView.findViewById<AppCompatTextView?>(R.id.tvAlertZoneName)?.apply {
                        text = zoneType + zVW.name
                    }

                    // requireViewById throws if the note view is missing from the layout, unlike
                    // the optional lookups around it.
                    val tvAlertZoneNote = inflatedView.requireViewById<AppCompatTextView>(R.id.tvAlertZoneNote)
                    val notes = zVW.alertNotes
                    // Without notes, the note view keeps whatever visibility the layout declares.
                    if (notes != null) {
                        tvAlertZoneNote.visibility = View.VISIBLE
                        tvAlertZoneNote.text = notes
                    }

                    inflatedView.findViewById<AppCompatTextView?>(R.id.tvAlertZoneAddress)?.apply {
                        text = zVW.address
                    }

                    inflatedView
                } else {
                    null
                }
            }
            else -> {
                // The timezone is read before the context check, so prefs must be a SettingsStore
                // even when no view is built.
                val timezone = (settings.prefs as SettingsStore).getUserTimezone()
                if (context != null) {
                    val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_google_maps_info_window, null)
                    val record = CommonUtils.getLocationRecord(marker)
                    if (record != null) {
                        val v = inflatedView
                        // The accuracy gauge is required and throws if absent, while the text
                        // views below are filled only when found.
                        val ivGPSSignalAccuracy = v.requireViewById<GPSAccuracyView>(R.id.ivLocationSignalStraight)

                        ivGPSSignalAccuracy.setPercentFilled(record.getGPSAccuracyPercent())
                        v.findViewById<AppCompatTextView?>(R.id.tvCarrierName)?.apply {
                            text = record.getUserName()
                        }
                        v.findViewById<AppCompatTextView?>(R.id.tvBatteryPercent)?.apply {
                            text = record.getDisplayBatteryLevel()
                        }
                        v.findViewById<AppCompatTextView?>(R.id.tvLocationDateTime)?.apply {
                            text = record.getInfoWindowDateAndTime(timezone)
                        }
                        v.findViewById<AppCompatTextView?>(R.id.tvLocationAddress)?.apply {
                            text = record.getRecordAddress()
                        }
                        inflatedView
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Returning null keeps the map's default frame and makes it ask getInfoContents for the inner
     * view.
     */
    override fun getInfoWindow(marker: LocationRecordItem): View? {
        return null
    }
}
