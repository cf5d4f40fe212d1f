/*
 * Inflates one carrier list row and exposes six text views for the carrier's initials, name,
 * group, device, date and time, and battery level.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for list_item_carrier. */
class ListItemCarrierBinding(
    private val rootView: LinearLayout,
    val tvBatteryPercent: AppCompatTextView,
    val tvCarrierDateAndTime: AppCompatTextView,
    val tvCarrierDevice: AppCompatTextView,
    val tvCarrierGroup: AppCompatTextView,
    val tvCarrierInitials: AppCompatTextView,
    val tvCarrierName: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * JvmStatic lets Java call ListItemCarrierBinding.inflate directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflateBinding(R.layout.list_item_carrier, parent, attach).let {
                // inflateBinding inflates against parent, so the row gets layout parameters
                // generated by the parent, and adds the row only when attach is true. Passing
                // attach true with a null parent throws NullPointerException.
                ListItemCarrierBinding(it as LinearLayout, it.requiredChild(R.id.tvBatteryPercent), it.requiredChild(R.id.tvCarrierDateAndTime),
                    it.requiredChild(R.id.tvCarrierDevice), it.requiredChild(R.id.tvCarrierGroup), it.requiredChild(R.id.tvCarrierInitials), it.requiredChild(R.id.tvCarrierName))
            }
    }
}
