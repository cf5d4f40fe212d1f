/*
 * Binds an already-inflated notification settings view by reading its push and vibration switches
 * by id; it does no inflating itself.
 */
package com.obnenor.mobile.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding for fragment_notification_settings. */
class FragmentNotificationSettingsBinding(
    private val rootView: LinearLayout,
    val switchPushNotification: SettingsSwitch,
    val switchVibrations: SettingsSwitch
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * JvmStatic lets Java call FragmentNotificationSettingsBinding.bind(view) directly instead
         * of going through Companion.
         */
        @JvmStatic
        fun bind(view: View) = FragmentNotificationSettingsBinding(
            view as LinearLayout, view.requiredChild(R.id.switchPushNotification), view.requiredChild(R.id.switchVibrations)
        )
    }
}
