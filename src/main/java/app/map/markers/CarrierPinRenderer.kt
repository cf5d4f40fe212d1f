/*
 * Draws a carrier map pin into a new ARGB bitmap and wraps it as a Maps BitmapDescriptor. The
 * companion builds three color sets on first access, using an application Context fetched from
 * Koin, and renderPin picks one by MarkerType. renderPin reads geometry fields (width, height,
 * center, radius, pinRect, dotCenter, dotRadius, innerRadius) that this class never sets, so
 * callers must assign them first; Bitmap.createBitmap throws IllegalArgumentException while width
 * or height is still 0. The four paints and the canvas field are shared, and each call overwrites
 * them.
 */
package app.map.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.obnenor.mobile.R
import com.obnenor.mobile.utils.MarkerType
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import util.dpToPx

class CarrierPinRenderer(context: Context) {

  companion object {
    /**
     * Used only as a KoinComponent so contextLazy can reach Koin; the two-argument constructor
     * maps 0 to variant 0.
     */
    private val koinComponent = InitialsMarkerFactory(0, 0)

    val PIN_WIDTH = 52.dpToPx()
    val PIN_HEIGHT = 65.dpToPx()
    /**
     * Half the pin width, truncated to Int; a 105 px width gives (52.5f).toInt() = 52.
     */
    val PIN_RADIUS = (PIN_WIDTH * 0.5f).toInt()
    /**
     * Scales the height and truncates it, for example (130 * 0.895f).toInt() = 116 when PIN_HEIGHT
     * is 130 px.
     */
    val INNER_RADIUS = (PIN_HEIGHT * 0.895f).toInt()

    /**
     * Each call returns a fresh Paint, so changing one paint's color never affects another.
     */
    fun createPaint(): Paint {
      return Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
      }
    }

    // Application context resolved through Koin on first use
    val contextLazy: Lazy<Context> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      koinComponent.getKoin().get<Context>()
    }

    /**
     * The color sets are initialized eagerly with the companion, so the first access to any
     * companion member forces contextLazy and needs Koin to be started with a Context binding.
     */
    val DEFAULT_COLORS = MarkerColorSet(
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_pin_color_default),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_marker_color_default),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_border_color_default),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_text_color_default)
    )
    val OLD_DATA_COLORS = MarkerColorSet(
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_pin_color_old_data),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_marker_color_old_data),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_border_color_old_data),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_text_color_old_data)
    )
    val SOS_COLORS = MarkerColorSet(
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_pin_color_sos),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_marker_color_sos),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_border_color_sos),
      ContextCompat.getColor(contextLazy.value, R.color.carrier_pin_text_color_sos)
    )
  }

  var width: Int = 0
  var height: Int = 0

  /**
   * The same radius is passed as both the x and y corner radius of the rotated rectangle.
   */
  val cornerRadius = 10.dpToPx().toFloat()
  var radius = 0f
  var innerRadius = 0f
  var dotRadius = 0f

  var center = PointF(0f, 0f)
  var dotCenter = PointF(0f, 0f)

  var text = ""
  val textBounds = Rect()

  var pinRect = RectF()
  var canvas: Canvas? = null

  val pinPaint = createPaint()
  val markerPaint = createPaint()
  val borderPaint = createPaint()
  val textPaint = createPaint().apply {
    textAlign = Paint.Align.LEFT
    typeface = ResourcesCompat.getFont(context, R.font.sofia_pro_bold)
    textSize = 20.dpToPx().toFloat()
  }

  /**
   * Draws in a fixed order: the center circle, the rotated rectangle, the dot, the inner circle
   * and then the text, so later shapes cover earlier ones.
   */
  fun renderPin(text: String, markerType: MarkerType): BitmapDescriptor {
    this.text = text
    val colors = when (markerType) {
      MarkerType.Default -> DEFAULT_COLORS
      MarkerType.OldData -> OLD_DATA_COLORS
      MarkerType.SOS -> SOS_COLORS
    }

    pinPaint.color = colors.pinCenterCircleColor
    markerPaint.color = colors.pinMarkerColor
    borderPaint.color = colors.pinMarkerBorderColor
    textPaint.color = colors.pinMarkerTextColor

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    canvas = Canvas(bitmap)
    // PorterDuff CLEAR sets every pixel to fully transparent, ignoring the color argument.
    canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

    canvas?.let {
      it.drawCircle(center.x, center.y, radius, pinPaint)
    }

    canvas?.let {
      it.save()
      // Rotating 45 degrees about the rectangle's own center draws it as a diamond; save and
      // restore keep the circles and text that follow upright.
      it.rotate(45f, pinRect.centerX(), pinRect.centerY())
      it.drawRoundRect(pinRect, cornerRadius, cornerRadius, markerPaint)
      it.restore()

      it.drawCircle(dotCenter.x, dotCenter.y, dotRadius, markerPaint)
      // A filled circle drawn over the dot of the same center leaves only a ring of markerPaint
      // color, dotRadius minus innerRadius wide.
      it.drawCircle(dotCenter.x, dotCenter.y, innerRadius, borderPaint)

      // This aliases the same PointF object and does not copy it, so changing textCenter would
      // move dotCenter too.
      val textCenter = dotCenter
      textPaint.getTextBounds(text, 0, text.length, textBounds)
      // Subtracting the bounds offsets centers the glyphs: with bounds left 1, right 25, top -14,
      // bottom 0 and the dot at (50,50), textX = 50 - 12 - 1 = 37 and textY = 50 + 7 - 0 = 57, so
      // the glyphs span x 38 to 62 and y 43 to 57.
      val textX = textCenter.x - textBounds.width() / 2f - textBounds.left
      val textY = textCenter.y + textBounds.height() / 2f - textBounds.bottom

      val textPosition = PointF(textX, textY)
      it.drawText(text, textPosition.x, textPosition.y, textPaint)
    }

    return BitmapDescriptorFactory.fromBitmap(bitmap)
  }
}
