package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Calls or texts a contact's number from an activity. */
object PhoneActions {
    fun call(activity: Activity, number: String?) =
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.orEmpty())))

    fun sendSms(activity: Activity, number: String?) =
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.orEmpty())))
}
