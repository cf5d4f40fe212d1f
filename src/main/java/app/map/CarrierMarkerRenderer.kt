/*
 * Renders individual carrier items of a Google Maps cluster as custom pins that show the carrier's
 * initials. At construction it sizes the injected pin renderer to 52×65dp and derives the head
 * center, initials dot, outer and inner radii and pin rectangle from that size. Each time the
 * cluster library is about to place a single item, the same renderer draws its icon, which is
 * anchored at the pin tip.
 */
package app.map

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import com.google.android.gms.maps.GoogleMap as CameraUpdater
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.android.gms.maps.model.MarkerOptions
import app.map.markers.CarrierPinRenderer
import app.support.CommonUtils
import util.ViewUtils
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CarrierMarkerRenderer(
    context: Context,
    googleMap: CameraUpdater?,
    clusterConfig: ClusterManager<ClusterItem>
) : DefaultClusterRenderer<ClusterItem>(context, googleMap, clusterConfig), KoinComponent {

    val iconFactoryLazy = inject<CarrierPinRenderer>()

    init {
        val w = CarrierPinRenderer.PIN_WIDTH
        // Sizes are converted to pixels, so all the geometry derived below is in pixels.
        val width = ViewUtils.dpToPx(52)
        val height = ViewUtils.dpToPx(65)
        // Recompute the pin geometry only when the marker size changes
        val renderer = iconFactoryLazy.value
        if (renderer.width != width || renderer.height != height) {
            renderer.width = width
            renderer.height = height
            // The tip, 0.895 of the height down (anchorV below), sits on the location; a 65dp
            // height puts the tip about 58.2dp down.
            renderer.center = PointF(renderer.width * 0.5f, renderer.height * 0.39f)
            // The initials sit in the middle of the head.
            renderer.dotCenter = renderer.center
            Math.min(renderer.width * 0.26f, renderer.height * 0.26f)
            // With a 52×65dp pin the width is the smaller side: 0.26×52 = 13.52dp, halved to a dot
            // radius of 6.76dp.
            renderer.dotRadius = Math.min(renderer.width * 0.26f, renderer.height * 0.26f) / 2
            val radius = Math.min(renderer.width * 1.0f, renderer.height * 1.0f) / 2
            renderer.radius = radius
            renderer.innerRadius = 0.79f * radius
            val halfRadius = radius / 2.0f
            // For 52×65dp: radius is 26dp, halfRadius 13dp and center.y 25.35dp, so top is 5.2 +
            // 25.35 = 30.55dp and the rect spans x 13–39dp, y 30.55–56.55dp.
            val top = halfRadius / 2.5f + renderer.center.y
            val centerX = renderer.center.x
            renderer.pinRect = RectF(centerX - halfRadius, top, centerX + halfRadius, renderer.radius + top)
        }
    }

    override fun onBeforeClusterItemRendered(clusterItem: ClusterItem, markerOptions: MarkerOptions) {
        // Items given to this renderer must be CarrierLatestLocationRecord; any other ClusterItem
        // fails this cast.
        val item = clusterItem as CarrierLatestLocationRecord
        markerOptions.anchor(0.5f, 0.895f)
        // A null carrier name yields empty initials, so the pin is still drawn.
        markerOptions.icon(iconFactoryLazy.value.renderPin(
            item.carrierName?.let { CommonUtils.getInitials(it) } ?: "",
            item.markerType
        ))
    }
}
