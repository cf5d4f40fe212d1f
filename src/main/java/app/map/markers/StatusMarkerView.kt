/*
 * Draws one status dot that fills the view, painted with the status's own paint. For SELECTED_SOS
 * it draws a white disc under a half-size coloured one. The companion fetches the app settings
 * from Koin through a throwaway PinMarkerBitmapFactory and casts them to AppSettingsRepository,
 * which throws if the type differs. From these it derives a resource colour and the configured dot
 * colours, once, when the companion is first initialized.
 */
package app.map.markers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.config.AuthConstants as AppSettings
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class StatusMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first accesses get a single settings instance.
         */
        private val appSettingsLazy: Lazy<AppSettings> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PinMarkerBitmapFactory().getKoin().get<AppSettings>()
        }

        val routeInfoColor =
            ContextCompat.getColor(
                (appSettingsLazy.value as AppSettingsRepository).context,
                R.color.route_info_pin_selected_color
            )

        // Configured dot colors fall back to black when they can't be parsed
        val sosColor = (appSettingsLazy.value as AppSettingsRepository).getSettings().dotColors.SOS
            .let { sos ->
                try {
                    // Color.parseColor throws for strings it can't read; the catch turns that into
                    // black.
                    Color.parseColor(sos)
                } catch (e: Exception) {
                    Color.BLACK
                }
            }
        val logLocationColor = (appSettingsLazy.value as AppSettingsRepository).getSettings().dotColors
            .logLocation
            .let { logLocation ->
                try {
                    Color.parseColor(logLocation)
                } catch (e: Exception) {
                    Color.BLACK
                }
            }
        val missedCheckoutColor = (appSettingsLazy.value as AppSettingsRepository).getSettings().dotColors
            .missedCheckout
            .let { missedCheckout ->
                try {
                    Color.parseColor(missedCheckout)
                } catch (e: Exception) {
                    Color.BLACK
                }
            }
        val normalColor = (appSettingsLazy.value as AppSettingsRepository).getSettings().dotColors.normal
            .let { normal ->
                try {
                    Color.parseColor(normal)
                } catch (e: Exception) {
                    Color.BLACK
                }
            }
        val timedSessionColor = (appSettingsLazy.value as AppSettingsRepository).getSettings().dotColors
            .timedSession
            .let { timedSession ->
                try {
                    Color.parseColor(timedSession)
                } catch (e: Exception) {
                    Color.BLACK
                }
            }

    }

    lateinit var center: PointF
    lateinit var status: MarkerStatus
    var radius = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // status is lateinit, so drawing before it is assigned throws.
        when (status) {
            MarkerStatus.ZERO_SIZE -> {
                //nothing!
            }
            MarkerStatus.SELECTED_SOS -> {
                // The white disc shows as a ring: with radius 10, the coloured disc has radius 5
                // and leaves a white band 5 wide. A new Paint is built on each draw.
                canvas.drawCircle(center.x, center.y, radius, PinMarkerBitmapFactory.createPaint(Color.WHITE))
                canvas.drawCircle(center.x, center.y, radius * 0.5f, status.paint)
            }
            else -> {
                canvas.drawCircle(center.x, center.y, radius, status.paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        center = PointF(w * 0.5f, h * 0.5f)
        // The dot is centred and fits the shorter side: a 40×30 view gives centre (20,15) and
        // radius 15.
        radius = Math.min(w, h) / 2f
    }
}
