/*
 * When playback ends, releases the player and clears its slot so a released player is never
 * reused, then runs the completion callback.
 */
package app.telvovel

import android.media.MediaPlayer

class SpeechCompletionListener(private val speechPlayer: AlertSoundPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        val player = this.speechPlayer.mediaPlayer
        if (player != null) {
            player.release()
        }
        this.speechPlayer.mediaPlayer = null
        this.speechPlayer.onComplete()
    }
}
