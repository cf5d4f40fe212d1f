package app.map

import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.obnenor.mobile.utils.MarkerType

/** The markers of a carrier's route: the newest record's own marker is drawn as SOS when it was sent in SOS. */
open class StandardMarkers : MapMarkerLayer() {
    override fun getMarkerType(record: LocationHistoryRecord?, showTimedCheckinMessage: Boolean): MarkerType =
        if (record?.sos == true) MarkerType.SOS else MarkerType.Default
}

/** The markers of my locations' route lines. */
class PolylineStore : StandardMarkers()
