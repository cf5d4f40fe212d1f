/*
 * Renders a StatusMarkerView offscreen into a Bitmap for one MarkerStatus, and supplies filled,
 * anti-aliased paints in any colour. The view is never attached to a window, so it is laid out by
 * hand and then drawn onto a canvas backed by the new bitmap.
 */
package app.map.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import util.ViewUtils
import com.obnenor.mobile.R
import org.koin.core.component.KoinComponent

class PinMarkerBitmapFactory : KoinComponent {

    companion object {
        fun createPaint(color: Int): Paint {
            return Paint().apply {
                style = Paint.Style.FILL
                isAntiAlias = true
                this.color = color
            }
        }

        fun createMarkerBitmap(context: Context?, markerStatus: MarkerStatus): Bitmap? {
            if (context == null) return null

            // ZERO_SIZE gets a size of 1 rather than 0, and StatusMarkerView draws nothing for it.
            val size = if (markerStatus == MarkerStatus.ZERO_SIZE) {
                1
            } else {
                ViewUtils.getDimension(context, R.dimen.size_20)
            }

            val marker = StatusMarkerView(context)
                .apply {
                    center = PointF(0f, 0f)
                    this.status = markerStatus
                    // Laying out from zero size triggers onSizeChanged, which resets center to the
                    // view's middle, so the center set above is replaced before drawing.
                    layout(0, 0, ViewUtils.toPx(size), ViewUtils.toPx(size))
                }

            val result = ViewUtils.createBitmap(marker)
            marker.draw(Canvas(result))
            return result
        }
    }
}
