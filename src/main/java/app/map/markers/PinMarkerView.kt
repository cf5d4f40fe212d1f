/*
 * Draws a map pin whose size-relative geometry is computed in onSizeChanged. A halo, a circle and
 * a centre dot sit at 72% of the view; a rectangle joins them to a larger labelled marker at 36%.
 * Every paint starts without a colour, and text is lateinit. The caller must assign colours, for
 * example from one of the companion's PinColorSets, and the text before the first draw; an unset
 * text throws during onDraw. The three colour sets are read from resources when the companion is
 * first initialized.
 */
package app.map.markers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obnenor.mobile.R
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PinMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object : KoinComponent {
        /**
         * The application Context is taken from Koin on first use. The colour sets below force
         * that use during companion initialization, so Koin must already be started.
         */
        private val appContext: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            get<Context>()
        }

        /**
         * Each set passes seven colours in this order: centre, centre border, centre circle,
         * marker, marker border, text and text background.
         */
        val defaultColors = PinColorSet(
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_border_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_circle_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_border_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_text_color_default
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_text_bg_color_default
            )
        )


        val oldDataColors = PinColorSet(
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_border_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_circle_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_border_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_text_color_old_data
            ),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_text_bg_color_old_data
            )
        )

        val sosColors = PinColorSet(
            ContextCompat.getColor(appContext, R.color.pin_center_color_sos),
            ContextCompat.getColor(
                appContext,
                R.color.pin_center_border_color_sos
            ),
            ContextCompat.getColor(appContext, R.color.pin_center_circle_color_sos),
            ContextCompat.getColor(appContext, R.color.pin_marker_color_sos),
            ContextCompat.getColor(
                appContext,
                R.color.pin_marker_border_color_sos
            ),
            ContextCompat.getColor(appContext, R.color.pin_marker_text_color_sos),
            ContextCompat.getColor(appContext, R.color.pin_marker_text_bg_color_sos)
        )

        /**
         * No colour is set, so these paints draw in Paint's default black until a caller assigns
         * one.
         */
        fun createPaint(): Paint =
            Paint().apply {
                style = Paint.Style.FILL
                isAntiAlias = true
            }
    }

    lateinit var centerPoint: PointF
    lateinit var markerPoint: PointF
    var centerRadius = 0f
    var circleRadius = 0f
    var haloRadius = 0f
    var markerRadius = 0f
    var markerBorderRadius = 0f
    var textBgRadius = 0f
    lateinit var text: String
    var textPaint: Paint = createPaint()
    var textBgPaint: Paint = createPaint()
    var markerPaint: Paint = createPaint()
    var markerBorderPaint: Paint = createPaint()
    var borderPaint: Paint = createPaint()
    var circlePaint: Paint = createPaint()
    var haloPaint: Paint = createPaint()
    /**
     * This reusable rectangle is refilled by getTextBounds on every draw.
     */
    var textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shapes are drawn back to front, so the halo is the bottom layer and the label text is
        // the top one.
        canvas.drawCircle(centerPoint.x, centerPoint.y, haloRadius, haloPaint)
        canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius, circlePaint)
        canvas.drawCircle(centerPoint.x, centerPoint.y, centerRadius, borderPaint)
        // markerPoint is always up and left of centerPoint, so this is a valid rectangle. At
        // 100×100 it spans (36,36) to (72,72) and joins the marker to the centre.
        canvas.drawRect(markerPoint.x, markerPoint.y, centerPoint.x, centerPoint.y, markerPaint)
        canvas.drawCircle(markerPoint.x, markerPoint.y, markerRadius, markerPaint)
        // The marker, marker border and text background circles share a centre with shrinking
        // radii (36, 27.5 and 22.5 at 100 px), so the later fills leave rings of the earlier ones.
        canvas.drawCircle(markerPoint.x, markerPoint.y, markerBorderRadius, markerBorderPaint)
        canvas.drawCircle(markerPoint.x, markerPoint.y, textBgRadius, textBgPaint)
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The text bounds are relative to the baseline origin. With left=2, width=20, height=14
        // and bottom=0 around a marker at (36,36), text starts at x=24 with baseline y=43, so the
        // glyph box spans 26–46 by 29–43 and is centred on the marker.
        PointF(
            markerPoint.x - (textBounds.width() / 2f) - textBounds.left,
            markerPoint.y + (textBounds.height() / 2f) - textBounds.bottom
        ).apply {
            canvas.drawText(text, x, y, textPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerPoint = PointF(w * 0.72f, h * 0.72f)
        markerPoint = PointF(w * 0.36f, h * 0.36f)

        // Each radius scales the smaller dimension. At 100×100 the halo radius is 27 around
        // (72,72), so it reaches 99 and stays inside the view.
        centerRadius = Math.min(w * 0.144f, h * 0.144f) / 2f
        circleRadius = Math.min(w * 0.22f, h * 0.22f) / 2f
        haloRadius = Math.min(w * 0.54f, h * 0.54f) / 2f
        markerRadius = Math.min(w * 0.72f, h * 0.72f) / 2f
        markerBorderRadius = Math.min(w * 0.55f, h * 0.55f) / 2f
        textBgRadius = Math.min(w * 0.45f, h * 0.45f) / 2f
    }
}
