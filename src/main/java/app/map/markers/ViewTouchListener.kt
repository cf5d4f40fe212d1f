/*
 * Touch listener whose mode picks the behavior. Modes 0 and 1 forward events to a TimePickerHM's
 * hour or minute touch handler without consuming them. Any other mode treats the target as a
 * WarningPopup that follows a horizontal drag: releasing it outside the screen middle slides it
 * off screen, otherwise it springs back to center, and a release without a drag past dpOffset
 * counts as a click.
 */
package app.map.markers

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.mobile.ui.views.TimePickerHM
import com.obnenor.mobile.ui.views.WarningPopup
import kotlin.math.abs

class ViewTouchListener(private val target: ConstraintLayout, private val mode: Int) : View.OnTouchListener {
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    when (mode) {
      0 -> {
        (target as TimePickerHM).onHoursTouch(event)
        return false
      }
      1 -> {
        (target as TimePickerHM).onMinutesTouch(event)
        return false
      }
      else -> {
        val warningPopup = target as WarningPopup
        val width = v.width
        val halfWidth = (width / 2).toFloat()
        val halfScreenWidth = warningPopup.halfScreenWidth
        // The x that centers the view on screen; a half screen width of 540 and a view width of
        // 600 give 540 - 300 = 240.
        var targetX = halfScreenWidth - halfWidth
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            warningPopup.hasTouched = false
            // textSizePx holds the raw x of the finger at touch down and is used as the drag
            // origin.
            warningPopup.textSizePx = event.rawX
          }
          MotionEvent.ACTION_UP -> {
            if (!warningPopup.hasTouched) {
              v.performClick()
            } else {
              warningPopup.hasTouched = false
              val x = v.x
              // With a half width of 540 and a view width of 600, a left edge past 540 counts as a
              // right swipe, a right edge before 540 (x < -60) counts as a left swipe, and
              // anything else snaps back to 240.
              val swipedRight = x > halfScreenWidth
              val viewWidth = width.toFloat()
              val swipedLeft = x + viewWidth < halfScreenWidth
              if (swipedLeft) {
                targetX = -viewWidth
              } else if (swipedRight) {
                targetX = warningPopup.screenWidth
              }
              val animation = v.animate().x(targetX).setDuration(150L)
              // Dismissing swipes get the listener that hides the popup afterwards
              if (swipedRight || swipedLeft) {
                animation.setListener(warningPopup.touchListener)
              }
              animation.start()
            }
          }
          MotionEvent.ACTION_MOVE -> {
            val deltaX = event.rawX - warningPopup.textSizePx
            // Once the drag passes dpOffset, hasTouched stays true, so the release is treated as a
            // swipe and not a click.
            if (!warningPopup.hasTouched && abs(deltaX) > warningPopup.dpOffset) {
              warningPopup.hasTouched = true
            }
            // A zero duration moves the view immediately, so it tracks the finger.
            v.animate().x(targetX + deltaX).setDuration(0L).start()
          }
        }
        // Every popup event is consumed.
        return true
      }
    }
  }
}
