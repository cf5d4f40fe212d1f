/*
 * Groups the carrier details dialog's views: back and close controls, a background view, rows to
 * call, message or show all locations, and text views for the carrier's name, initials, group,
 * device, time and battery.
 */
package com.obnenor.mobile.databinding

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of dialog_carrier_details, built by CarrierDetailsDialogFragment. */
class CarrierDetailsBinding(
    private val rootView: ConstraintLayout,
    val btnBack: AppCompatImageView,
    val btnCallCarrier: RelativeLayout,
    val btnClose: AppCompatImageView,
    val btnMessageCarrier: RelativeLayout,
    val btnShowAllLocations: RelativeLayout,
    val dialogBg: View,
    val layBack: RelativeLayout,
    val tvBatteryPercent: AppCompatTextView,
    val tvCarrierDateAndTime: AppCompatTextView,
    val tvCarrierDevice: AppCompatTextView,
    val tvCarrierGroup: AppCompatTextView,
    val tvCarrierInitials: AppCompatTextView,
    val tvCarrierName: AppCompatTextView
) : ViewBinding {
    /**
     * The declared return type narrows ViewBinding's View to ConstraintLayout, so callers can use
     * layout-specific methods without casting.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
