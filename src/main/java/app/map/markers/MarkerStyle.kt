package app.map.markers

import android.graphics.Color
import android.graphics.Paint

/** How a location dot of the map is drawn by StatusMarkerView (also called MarkerStatus). */
enum class MarkerStyle {
    ZERO_SIZE, SELECTED_SOS, SOS, SELECTED_NORMAL, LOG_MY_LOCATION, TIMED_CHECK_IN, MISSED_CHECKOUT, NORMAL;

    /** The fill of the dot, in the colours of the app settings' dotColors. */
    val paint: Paint
        get() = PinMarkerBitmapFactory.createPaint(
            when (this) {
                ZERO_SIZE -> Color.TRANSPARENT
                SELECTED_SOS, SOS -> StatusMarkerView.sosColor
                SELECTED_NORMAL -> StatusMarkerView.routeInfoColor
                LOG_MY_LOCATION -> StatusMarkerView.logLocationColor
                TIMED_CHECK_IN -> StatusMarkerView.timedSessionColor
                MISSED_CHECKOUT -> StatusMarkerView.missedCheckoutColor
                NORMAL -> StatusMarkerView.normalColor
            }
        )
}

typealias MarkerStatus = MarkerStyle
