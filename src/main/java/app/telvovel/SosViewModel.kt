/*
 * Holds the SOS state shared by fall detection and the countdown: the active flag, the foreground
 * flag used for log prefixes, the sound player and the listener that receives alerts. Context and
 * directories come lazily from Koin. The logger is built in init from the directories, so they are
 * resolved during construction.
 */
package app.telvovel

import android.content.Context
import app.carrier.map.SettingsMenuCallback
import app.map.markers.SosListener
import app.map.markers.PressAction
import app.auth.PickerValueListener
import app.prefs2.PreferenceKey
import app.logging.AppDirectories
import app.logging.FileLogger
import app.dialog.BaseViewModel
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import java.util.concurrent.TimeUnit

class SosViewModel: BaseViewModel() {

    var fallDetector: FallDetector? = null
    /**
     * Both lateinit fields must be assigned before a fall is detected or stopSos runs, or reading
     * them throws.
     */
    lateinit var textToSpeech: AlertSoundPlayer
    lateinit var sosListener: SosListener
    /**
     * Set true when a fall starts the countdown and false by stopSos or when the countdown
     * finishes; FallDetector raises no second alert while it is true.
     */
    var sosActive = false
    var inForeground = true
    @Suppress("UNCHECKED_CAST")
    val contextLazy: Lazy<Context> = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyLookup(
            this,
            0
        )
    ) as Lazy<Context>
    @Suppress("UNCHECKED_CAST")
    val settingsLazy: Lazy<AppDirectories> = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyLookup(
            this,
            1
        )
    ) as Lazy<AppDirectories>
    val prefs: PickerValueListener
    override val logger: FileLogger
    val countdownTimer = SosCountdownTimer(
        this,
        0,
        TimeUnit.SECONDS.toMillis(15L)
    )

    init {
        val store = appConfig
        prefs = PickerValueListener(
            store,
            arrayOf(PreferenceKey.FallDetectSettings)
        )
        val btnType = PressAction.Hold
        logger = FileLogger(
            settingsLazy.value,
            appSettings()
        )
    }

    fun stopSos() {
        sosActive = false
        countdownTimer.cancel()
        // The alert player is stopped, released and cleared only when the saved fall-detect
        // setting is on.
        if ((appSettings() as AppSettingsRepository).getSettings().fallDetectEnabled) {
            textToSpeech.mediaPlayer?.stop()
            textToSpeech.mediaPlayer?.release()
            textToSpeech.mediaPlayer = null
        }
        (sosListener as SettingsMenuCallback).triggerSos()
    }
}
