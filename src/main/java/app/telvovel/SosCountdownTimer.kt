/*
 * Counts down an SOS confirmation in one-second ticks, reports the remaining seconds to the
 * target's listener and calls confirmSos when time runs out. The type code sets how target is
 * cast: 0 means SosViewModel, 1 means SignupViewModel, and any other value means SOSButton. A
 * target of another class throws ClassCastException on the first tick or at finish.
 */
package app.telvovel

import android.os.CountDownTimer
import com.obnenor.mobile.ui.views.SOSButton
import app.carrier.map.SettingsMenuCallback
import app.signup.SignupViewModel
import java.util.concurrent.TimeUnit

class SosCountdownTimer(val target: Any, val type: Int, millisInFuture: Long) : CountDownTimer(millisInFuture, TimeUnit.SECONDS.toMillis(1L)) {

    override fun onFinish() {
        when (type) {
            // Type 0 skips the null check because SosViewModel's listener is lateinit; clearing
            // sosActive first lets FallDetector raise a new alert.
            0 -> {
                val viewModel = target as SosViewModel
                viewModel.sosActive = false
                val listener = viewModel.sosListener
                (listener as SettingsMenuCallback).confirmSos()
            }

            1 -> {
                val viewModel = target as SignupViewModel
                val listener = viewModel.sosListener
                if (listener != null) {
                    (listener as SettingsMenuCallback).confirmSos()
                }
            }

            else -> {
                val view = target as SOSButton
                // The button leaves its pressed state before the SOS is confirmed.
                view.pressed = false
                val listener = view.listener
                if (listener != null) {
                    (listener as SettingsMenuCallback).confirmSos()
                }
            }
        }
    }

    // Remaining time is rounded to the nearest whole second.
    override fun onTick(millisUntilFinished: Long) {
        when (type) {
            0 -> {
                // Example: 14 600 ms left plus 500 is 15 100, which truncates to 15 seconds.
                val listener = (target as SosViewModel).sosListener
                (listener as SettingsMenuCallback).onSosLevel(
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + 500).toInt()
                )
            }

            1 -> {
                val listener = (target as SignupViewModel).sosListener
                if (listener != null) {
                    (listener as SettingsMenuCallback).onSosLevel(
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + 500).toInt()
                    )
                }
            }

            else -> {
                val listener = (target as SOSButton).listener
                if (listener != null) {
                    (listener as SettingsMenuCallback).onSosLevel(
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + 500).toInt()
                    )
                }
            }
        }
    }


}
