/*
 * Holds the check-in dropdown views: the check-in button with its icon and text, the
 * log-my-location and timed check-in options, and the time-to-checkout text with its extend
 * button.
 */
package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for view_check_in_dropdown, merged into CheckInButtonDropdown, which builds it. */
class ItemCarrierBinding(
    private val rootView: LinearLayout,
    val btnCheckIn: RelativeLayout,
    val btnExtendTimeCheckOut: AppCompatTextView,
    val ivCheckIn: AppCompatImageView,
    val tvCheckIn: AppCompatTextView,
    val tvLogMyLocation: AppCompatTextView,
    val tvTimeToCheckOut: AppCompatTextView,
    val tvTimedCheckIn: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
