package com.obnenor.mobile.data.local.model

/** The user's push notification and vibration switches. */
data class NotificationSettings(val pushEnabled: Boolean, val vibrationEnabled: Boolean)
