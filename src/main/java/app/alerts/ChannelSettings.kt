/*
 * Describes a notification channel, with name and description given as string resource ids.
 */
package app.alerts

data class ChannelSettings @JvmOverloads constructor(
    val channelId: String,
    val channelName: Int,
    val channelDescription: Int,
    val showBadge: Boolean,
    val vibrate: Boolean = true
)
