/*
 * Builds the app's notifications and the channels they post to. The launcher pending intent from
 * onLaunch is the tap action of the location tracking notification. The SOS path first creates its
 * channel through ensureChannel, then fills baseBuilder's shared icon, colour, sound, vibration
 * and priority with SOS text, and sends a tap to a broadcast receiver. ensureChannel returns the
 * NotificationManager, so callers post through the same instance it used.
 */
package app.alerts

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obnenor.mobile.R
import com.obnenor.mobile.location.NotificationClickReceiver
import com.obnenor.mobile.ui.splash.FirstActivity

object NotificationHelper {

    fun onLaunch(applicationContext: Context): PendingIntent {
        val intentActivity = Intent(applicationContext, FirstActivity::class.java)
            .apply {
                // NEW_TASK is required to start an activity from a context that is not an
                // activity, such as a service posting this notification.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
        // FLAG_IMMUTABLE is required for pending intents from Android 12 on, and UPDATE_CURRENT
        // replaces the extras of an existing pending intent with the same request code, here 0.
        val pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        return PendingIntent.getActivity(applicationContext, 0, intentActivity, pendingIntentFlag)
    }

    fun showSosNotification(context: Context?){
        // Without a context nothing is posted.
        if(context==null) return
        val manager = ensureChannel(context, NotificationChannelType.ALERTGPS_NOTIFICATION_CHANNEL)
        val notification = baseBuilder(context)
            .setContentText(context.getString(R.string.activation_sos_description))
            .setContentTitle(context.getString(R.string.activation_sos_header))
            .setContentIntent(PendingIntent.getBroadcast(context, 10010,
                Intent(context, NotificationClickReceiver::class.java).apply {
                    putExtra("ACTION_NOTIFICATION_CLICK", "ACTION_NOTIFICATION_CLICK")
                }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)).build()
        // The notification id 10020 is never used here; the id is 10010, the same as the broadcast
        // request code, so each new SOS notification replaces the previous one instead of
        // stacking.
        manager.notify(10010, notification)
    }


    fun baseBuilder(context: Context): NotificationCompat.Builder {
        // Priority, sound and vibration set on the builder only take effect before Android 8; from
        // then on the channel's importance and settings control them.
        val builder =  NotificationCompat.Builder(context, "10020")
            .setSmallIcon(R.drawable.vec_calendar_pin)
            .setColor(ContextCompat.getColor(context, R.color.check_in_enabled_text_color))
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setPriority(4)
            return builder
    }

    fun onLocation(applicationContext: Context): Notification {
        return NotificationCompat.Builder(applicationContext, "1000")
            .setContentTitle(applicationContext.getString(R.string.location_notification_header))
            .setContentText(applicationContext.getString(R.string.location_notification_description))
            .setSmallIcon(R.drawable.vec_calendar_pin)
            .setContentIntent(onLaunch(applicationContext))
            .build()
    }
    fun ensureChannel(context: Context, channelSettings: NotificationChannelType): NotificationManager {
        // getSystemService by class can return null, and !! turns that case into an exception.
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val channelId = channelSettings.channelSettings.channelId
        // Notification channels exist only from Android 8 (API 26), so older versions just get the
        // manager back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(channelSettings.channelSettings.channelName)
            val channel = NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            val descriptionText =
                context.getString(channelSettings.channelSettings.channelDescription)
            channel.setDescription(descriptionText)
            channel.setShowBadge(channelSettings.channelSettings.showBadge)
            channel.enableVibration(channelSettings.channelSettings.vibrate)
            // The pattern lists alternating off and on times in milliseconds: start at once, buzz
            // 250, pause 250, buzz 250.
            channel.setVibrationPattern(longArrayOf(0, 250, 250, 250))
            channel.enableLights(true)

            // Calling this before every post does no harm, because a channel that already exists
            // with this id keeps the user's settings and only its name and description are
            // updated.
            manager.createNotificationChannel(channel)
        }
        return manager
    }
}
