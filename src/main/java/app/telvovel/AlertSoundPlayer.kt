/*
 * Holds an alert sound's context, current MediaPlayer and completion callback.
 */
package app.telvovel

import android.content.Context
import android.media.MediaPlayer

class AlertSoundPlayer(val context: Context) {
    lateinit var onComplete: () -> Unit
    var mediaPlayer: MediaPlayer? = null
}
