/*
 * An image button that raises the SOS in one of two modes chosen by setTimeUntilSOS. In click
 * mode, a plain click triggers it. In hold mode, a press starts a countdown timer and a
 * listener-driven animation, and releasing triggers it.
 */
package com.obnenor.mobile.ui.views

import app.telvovel.SosCountdownTimer
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.map.markers.PressAction
import app.map.markers.SosButtonListener
import util.onClick

class SOSButton @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    internal var pressed = false
    var listener: SosButtonListener? = null
    private var triggerMode: PressAction = PressAction.Hold
    private val holdTimer = SosCountdownTimer(this, 2, 3000)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A disabled button still consumes every touch, so nothing else handles the gesture.
        if (!isEnabled) return true

        if (triggerMode == PressAction.Click) return super.onTouchEvent(event)

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Repeated down events while already pressed are ignored, so the timer isn't
                // restarted.
                if (pressed) return true

                pressed = true

                holdTimer.cancel()
                holdTimer.start()
                listener?.showTimerAnim()
            }

            MotionEvent.ACTION_UP -> {
                pressed = false
                holdTimer.cancel()
                // Releasing cancels the countdown and then calls triggerSos. A cancelled gesture,
                // handled in the next branch, stops the timer without calling it.
                listener?.triggerSos()
            }

            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                holdTimer.cancel()
            }
        }

        return true
    }

    fun setTimeUntilSOS(value: Int) {
        // A value of 0 switches to click mode, where touches go to the superclass so the click
        // handler installed here fires.
        triggerMode = if (value == 0) {
            onClick { listener?.triggerSos() }
            PressAction.Click
        } else PressAction.Hold

        triggerMode.toString()
    }
}
