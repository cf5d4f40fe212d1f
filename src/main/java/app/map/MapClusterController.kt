/*
 * Holds the map-side collections used for drawing: circles and polygons for alert zones, each
 * created on the given map, and the cluster manager's marker collection. At construction it
 * attaches a MapInfoWindowAdapter to that marker collection. It also turns a pair of 1-based alert
 * and threat indices into a colour taken from the app settings.
 */
package app.map

import android.content.Context
import android.graphics.Color
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import app.config.AuthConstants
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.CircleManager
import com.google.maps.android.collections.PolygonManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapClusterController(
    googleMap: GoogleMap,
    clusterConfig: ClusterManager<ClusterItem>
) : KoinComponent {

    val settingsLazy = inject<AuthConstants>()
    val contextLazy = inject<Context>()
    val prefsHolderLazy = inject<MapPreferences>()

    /**
     * Each shape kind gets its own manager and a fresh collection, so zone shapes are kept apart
     * from other shapes on the map.
     */
    val zoneCircles: CircleManager.Collection = CircleManager(googleMap).newCollection()

    val zonePolygons: PolygonManager.Collection = PolygonManager(googleMap).newCollection()

    val clusterManager = clusterConfig.markerCollection

    init {
        // Because the adapter is set on the marker collection, the markers in that collection get
        // the custom info windows.
        clusterManager.setInfoWindowAdapter(MapInfoWindowAdapter(prefsHolderLazy.value, contextLazy.value))
    }

    /** Returns the configured zone colour, or 0 when the indices are missing or invalid. */
    fun getZoneColor(alertColor: Int?, threatDefColor: Int?): Int {
        return if (alertColor != null && threatDefColor != null) {
            try {
                // Indices are 1-based, so alertColor 1 with threatDefColor 2 reads
                // zoneColors[0][1]. A zero or out-of-range index, a failed cast or an unparsable
                // colour string all end in the catch.
                val zoneColor = (settingsLazy.value as AppSettingsRepository).getSettings()
                    .zoneColors[alertColor - 1][threatDefColor - 1]
                Color.parseColor(zoneColor)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        } else {
            Color.TRANSPARENT
        }
    }
}
