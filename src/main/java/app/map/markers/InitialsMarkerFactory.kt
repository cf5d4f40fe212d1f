/*
 * Renders a PinMarkerView showing initials into a bitmap for a marker type, and serves as the
 * KoinComponent that other code uses to reach the global Koin container.
 */
package app.map.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.obnenor.mobile.R
import com.obnenor.mobile.utils.MarkerType
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import util.createViewBitmap
import util.dpToPx
import util.getDimensionValue

class InitialsMarkerFactory(var variant: Int) : KoinComponent {

  // Only variants 1 and 2 are kept, anything else falls back to 0
  constructor(variant: Int, extra: Int) : this(
    when (variant) {
      1 -> 1
      2 -> 2
      else -> 0
    }
  )

  /**
   * Every variant returns GlobalContext.get(), which throws IllegalStateException if Koin has not
   * been started.
   */
  override fun getKoin(): Koin {
    return when (variant) {
      0 -> GlobalContext.get()
      1 -> GlobalContext.get()
      else -> GlobalContext.get()
    }
  }

  companion object {

    @JvmStatic
    fun renderInitials(context: Context, size: Int, text: String, markerType: MarkerType): Bitmap {
      val pinMarkerView = PinMarkerView(context, null, 0)

      val colors = when (markerType) {
        MarkerType.Default -> PinMarkerView.defaultColors
        MarkerType.OldData -> PinMarkerView.oldDataColors
        MarkerType.SOS -> PinMarkerView.sosColors
      }

      // Colors are assigned by position, not by matching names: borderPaint gets pinCenterColor
      // and circlePaint gets pinBorderColor.
      pinMarkerView.borderPaint.color = colors.pinCenterColor
      pinMarkerView.circlePaint.color = colors.pinBorderColor
      pinMarkerView.haloPaint.color = colors.pinCenterCircleColor
      pinMarkerView.markerPaint.color = colors.pinMarkerColor
      pinMarkerView.markerBorderPaint.color = colors.pinMarkerBorderColor
      pinMarkerView.textPaint.color = colors.pinMarkerTextColor
      pinMarkerView.textBgPaint.color = colors.pinMarkerTextBGColor
      pinMarkerView.text = text

      // The view is never attached or measured, so layout is what gives it the bounds that drawing
      // uses.
      pinMarkerView.layout(0, 0, size.dpToPx(), size.dpToPx())
      val bitmap = pinMarkerView.createViewBitmap()
      pinMarkerView.draw(Canvas(bitmap))

      return bitmap
    }

    @JvmStatic
    fun createInitialsBitmap(context: Context?, initials: String, markerType: MarkerType): Bitmap? {
      // A null context returns null without rendering anything.
      return context?.let {
        renderInitials(it, it.getDimensionValue(R.dimen.size_100), initials, markerType)
      }
    }
  }
}
