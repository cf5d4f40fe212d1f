package app.map

import com.obnenor.mobile.data.network.response.AlertZoneRecord

/**
 * As a data class, equality and hashCode come from zoneData alone.
 */
data class AlertZone(
    val zoneData: AlertZoneRecord,
) : MapZoneBase()

/** Tag of a map object drawn for a zone. */
abstract class MapZoneBase
