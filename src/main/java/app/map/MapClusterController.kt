package app.map

import android.content.Context
import android.graphics.Color
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import app.map.cluster.CameraUpdater
import app.map.cluster.ClusterConfig
import app.map.cluster.ClusterManager
import app.map.cluster.ClusterStateHelper
import app.map.cluster.MapDelegate
import app.map.cluster.MarkerCollection
import app.map.cluster.PolygonCollection
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepositoryImpl
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapClusterController(
    googleMap: CameraUpdater,
    clusterConfig: ClusterConfig
) : KoinComponent {

    val settingsLazy = inject<AppSettingsRepository>()
    val contextLazy = inject<Context>()
    val prefsHolderLazy = inject<MapPreferences>()

    val markerCollection = MarkerCollection(MapDelegate(googleMap, 1))

    val polygonCollection = PolygonCollection(MapDelegate(googleMap, 0))

    val clusterManager = ClusterManager(clusterConfig.markerManager)

    init {
        // Reading the lazy values here resolves MapPreferences and Context from Koin while the
        // controller is built, so both must already be registered.
        clusterManager.infoWindowAdapter = MapInfoWindowAdapter(prefsHolderLazy.value, contextLazy.value)
        clusterManager.stateListener = ClusterStateHelper(clusterManager)
    }

    /** Returns the configured zone colour, or 0 when the indices are missing or invalid. */
    fun getZoneColor(alertColor: Int?, threatDefColor: Int?): Int {
        return if (alertColor != null && threatDefColor != null) {
            try {
                // Both indices are 1-based: alertColor 2 and threatDefColor 1 read
                // zoneColors[1][0]. A bad index, a failed cast or an unparsable colour string all
                // fall back to TRANSPARENT.
                val zoneColor = (settingsLazy.value as AppSettingsRepositoryImpl).getSettings()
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
