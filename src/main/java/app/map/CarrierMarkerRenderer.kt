package app.map

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import app.map.cluster.CameraUpdater
import app.map.cluster.CarrierRenderer
import app.map.cluster.ClusterConfig
import app.map.cluster.MarkerOptions
import app.map.markers.CarrierPinRenderer
import app.support.CommonUtils
import app.ui.ViewUtils
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CarrierMarkerRenderer(
    context: Context,
    googleMap: CameraUpdater,
    clusterConfig: ClusterConfig
) : CarrierRenderer<CarrierLatestLocationRecord>(context, googleMap, clusterConfig), KoinComponent {

    val iconFactoryLazy = inject<CarrierPinRenderer>()

    init {
        val w = CarrierPinRenderer.PIN_WIDTH
        val width = ViewUtils.dpToPx(52)
        val height = ViewUtils.dpToPx(65)
        // Recompute the pin geometry only when the marker size changes
        val renderer = iconFactoryLazy.value
        if (renderer.width != width || renderer.height != height) {
            renderer.width = width
            renderer.height = height
            // The 0.895 factor matches anchorV below, so the pin tip sits on the location; a 65dp
            // height puts the tip about 58.2dp down.
            renderer.tipPoint = PointF(renderer.width * 0.5f, renderer.height * 0.895f)
            renderer.headCenter = PointF(renderer.width * 0.5f, renderer.height * 0.39f)
            Math.min(renderer.width * 0.26f, renderer.height * 0.26f)
            // This is half of 26% of the shorter side; a 52dp width gives a radius of about
            // 6.76dp.
            renderer.dotRadius = Math.min(renderer.width * 0.26f, renderer.height * 0.26f) / 2
            val radius = Math.min(renderer.width * 1.0f, renderer.height * 1.0f) / 2
            renderer.outerRadius = radius
            renderer.innerRadius = 0.79f * radius
            val halfRadius = radius / 2.0f
            val top = halfRadius / 2.5f + renderer.headCenter.y
            val centerX = renderer.headCenter.x
            // With 52x65dp, the radius is 26dp and headCenter.y is about 25.35dp, so the top is 13
            // / 2.5 + 25.35 = 30.55dp.
            renderer.labelBounds = RectF(centerX - halfRadius, top, centerX + halfRadius, renderer.outerRadius + top)
        }
    }

    override fun onBeforeClusterItemRendered(item: CarrierLatestLocationRecord, markerOptions: MarkerOptions) {
        markerOptions.anchorU = 0.5f
        markerOptions.anchorV = 0.895f
        markerOptions.icon = iconFactoryLazy.value.renderPin(
            item.carrierName?.let { CommonUtils.getInitials(it) } ?: "",
            item.markerType
        )
    }
}
