/*
 * Watches the accelerometer for a free fall followed by an impact, then starts the SOS countdown
 * and plays a recorded alert. Samples drive a small state machine held in fallStartTime and
 * fallEndTime. A near-zero magnitude opens a fall, and a reading above fallThreshold ends it. A
 * reading above 10 more than 1500 ms after lastSampleTime clears both. Nothing is checked until
 * monitoring is set, and sosTrigger's view model supplies the settings, countdown, listener and
 * sound player.
 */
package app.telvovel

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import com.obnenor.mobile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.carrier.map.SettingsMenuCallback
import kotlin.math.sqrt

class FallDetector(context: Context): SensorEventListener {

    val sensorManager: SensorManager
    /**
     * Impact threshold compared with the acceleration magnitude, in the sensor's m/s² units;
     * resting gravity reads about 9.8.
     */
    var fallThreshold = 10
    /**
     * Shortest fall in milliseconds that counts; a shorter gap between start and impact is only
     * logged.
     */
    var minFallInterval = 406
    /**
     * -1 means no fall has started, and fallEndTime uses -1 for no impact yet; otherwise both hold
     * currentTimeMillis values.
     */
    var fallStartTime = -1L
    var fallEndTime = -1L
    /**
     * Marks the latest fall start or detection; the reset branch measures its 1500 ms from here.
     */
    var lastSampleTime: Long
    /**
     * Only its view model is used; while null, a detected fall is logged but raises nothing.
     */
    var sosTrigger: BackgroundLogger? = null
    var debugLogger: BackgroundLogger? = null
    var monitoring = false

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Type 1 is the accelerometer; on a device without one no listener is registered and
        // onSensorChanged never runs.
        val defaultSensor = sensorManager.getDefaultSensor(1)
        lastSampleTime = System.currentTimeMillis()
        if (defaultSensor != null) {
            sensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }

    override fun onSensorChanged(event: SensorEvent) {
        if (!monitoring) {
            return
        }
        val values = event.values
        // Example: (0.3, 0.4, 0.5) gives about 0.71, below 0.8, so a fall starts.
        val mag = sqrt((values[0] * values[0]) + (values[1] * values[1]) + (values[2] * values[2]) + 0.0)
        // Near-zero acceleration starts a possible fall
        if (mag < 0.8 && fallStartTime == -1L) {
            lastSampleTime = System.currentTimeMillis()
            fallEndTime = -1L
            fallStartTime = System.currentTimeMillis()
            val backgroundLogger = debugLogger
            if (backgroundLogger != null) {
                val sb = StringBuilder()
                    .append("FallManager: StartFall: ")
                    .append(fallStartTime)
                backgroundLogger.log(sb.toString())
                return
            }
            return
        }
        // An impact after a long enough fall counts as a detected fall
        if (mag > fallThreshold && fallStartTime != -1L && fallEndTime == -1L) {
            fallEndTime = System.currentTimeMillis()
            // Example: start at 1000 and impact at 1300 give 300 ms, under 406, so nothing fires;
            // fallEndTime stays set, which blocks this branch until the reset below clears it.
            if (fallEndTime - fallStartTime < minFallInterval) {
                val backgroundLogger2 = debugLogger
                if (backgroundLogger2 != null) {
                    val sb2 = StringBuilder()
                        .append("FallManager: Fall Interval not enough ")
                        .append(fallEndTime - fallStartTime)
                    backgroundLogger2.log(sb2.toString())
                    return
                }
                return
            }
            val backgroundLogger3 = debugLogger
            if (backgroundLogger3 != null) {
                val sb3 = StringBuilder()
                    .append("FallManager: Fall Detected end Time ")
                    .append(fallEndTime)
                    .append(" interval: ")
                    .append(fallEndTime - fallStartTime)
                backgroundLogger3.log(sb3.toString())
            }
            lastSampleTime = System.currentTimeMillis()
            val backgroundLogger4 = sosTrigger
            if (backgroundLogger4 != null) {
                val viewModel = backgroundLogger4.viewModel
                if (!viewModel.settingsStore.isSOSEnabled()
                    && !viewModel.sosActive
                ) {
                    // Cancelling before start makes the countdown restart from its full 15
                    // seconds.
                    viewModel.launch(Dispatchers.Main) {
                        viewModel.sosActive = true
                        viewModel.countdownTimer.cancel()
                        viewModel.countdownTimer.start()
                        (viewModel.sosListener as SettingsMenuCallback).showSosAlert()
                        Unit
                    }

                    // Clears any previous completion action and releases an older player before
                    // creating the fall recording; MediaPlayer.create returns null on failure, in
                    // which case nothing plays.
                    val alertSoundPlayer = viewModel.textToSpeech
                    alertSoundPlayer.onComplete = EmptyCallback
                    val mediaPlayer = alertSoundPlayer.mediaPlayer
                    if (mediaPlayer != null) {
                        mediaPlayer.release()
                    }
                    alertSoundPlayer.mediaPlayer = MediaPlayer.create(
                        alertSoundPlayer.context,
                        R.raw.fall_detected_recording
                    )
                    val mediaPlayer2 = alertSoundPlayer.mediaPlayer
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.start()
                    }
                    val mediaPlayer3 = alertSoundPlayer.mediaPlayer
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.setOnCompletionListener(
                            SpeechCompletionListener(alertSoundPlayer)
                        )
                        return
                    }
                    return
                }
                return
            }
            return
        }
        // Drop a started fall that was not followed by an impact in time
        if (mag > 10.0 && fallStartTime != -1L && System.currentTimeMillis() - lastSampleTime > 1500) {
            // Example: with start and lastSampleTime at 1000, a reading above 10 at 2600 is 1600
            // ms later, over 1500, so both marks clear; readings that stay low never reset.
            fallStartTime = -1L
            fallEndTime = -1L
            val backgroundLogger5 = debugLogger
            if (backgroundLogger5 != null) {
                backgroundLogger5.log("FallManager: Reset")
            }
        }
    }
}
