/*
 * Draws a drawable resource into a fixed-size bitmap and wraps it as a map marker icon. It also
 * holds the marker collection that MapController assigns for zone pins and walks when it restyles
 * them.
 */
package app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import util.ViewUtils
import com.obnenor.mobile.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.collections.MarkerManager

class MarkerIconFactory {

    var pinRegistry: MarkerManager.Collection? = null

    /**
     * With shouldAdjustRight true, the icon is 18 by 30 dp. With false, it is 1 by 1 pixel. Only a
     * null context gives null.
     */
    fun createMarkerIcon(context: Context?, shouldAdjustRight: Boolean = true,
                         @DrawableRes iconRes: Int = R.drawable.vec_predator_icon
    ): BitmapDescriptor? {
        if (context == null) return null

        val markerHeight = if (shouldAdjustRight) {
            ViewUtils.dpToPx(30)
        } else {
            1
        }
        val markerWidth = if (shouldAdjustRight) {
            ViewUtils.dpToPx(18)
        } else {
            1
        }

        // If the resource cannot be loaded, the drawable is null and a blank, fully transparent
        // bitmap of the chosen size is still returned.
        val drawable = ContextCompat.getDrawable(context, iconRes);

        // Bounds must match the bitmap, because a drawable with no bounds set draws at zero size.
        drawable?.setBounds(0, 0, markerWidth, markerHeight)

        val bitmap = Bitmap.createBitmap(
            markerWidth,
            markerHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable?.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
