/*
 * Gives the map screen typed access to its controls, search views, team and route panels, and
 * touch-filtering frame. The constructor is internal, so only code in this module can build it.
 * Six read-only alias properties return the same view objects as their primary fields, so either
 * name can be used and the two always agree.
 */
package com.obnenor.mobile.databinding

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.CheckInButtonDropdown
import com.obnenor.mobile.ui.views.SOSButton
import com.obnenor.mobile.ui.views.TouchFilterFrameLayout
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView

/**
 * Binding of fragment_map, built by FragmentMapBindingFactory. The map screen's callers also read
 * some views under second names, given below the constructor.
 */
class FragmentMapBinding internal constructor(
    private val rootView: ConstraintLayout,
    val btnBackBox: View,
    val btnConfirm: RelativeLayout,
    val btnMyLocation: AppCompatImageView,
    val btnOpenCalendar: RelativeLayout,
    val btnOpenMapTypeDialog: AppCompatImageView,
    val btnSOS: SOSButton,
    val checkInView: CheckInButtonDropdown,
    val etAddressSearch: AppCompatEditText,
    val layAlarmInitiated: RelativeLayout,
    val layCarrierHeader: RelativeLayout,
    internal val managerTeamView: ManagerTeamView,
    val missedAlertLay: RelativeLayout,
    internal val routeInfoView: RouteInfoView,
    val rvSearchResults: RecyclerView,
    val searchResultsHolder: RelativeLayout,
    val touchFilterFrameLayout: TouchFilterFrameLayout,
    val tvMyLocationsDate: AppCompatTextView,
    val tvQaLabel: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * Each alias is a getter with no backing field, so it reads the primary property on every
     * access and can never drift from it.
     */
    val checkInButton get() = checkInView
    val headerView get() = layCarrierHeader
    val missedCheckInLayout get() = missedAlertLay
    val searchField get() = etAddressSearch
    val searchResultsLayout get() = searchResultsHolder
    /**
     * Kept internal to match managerTeamView, which is itself internal.
     */
    internal val teamView get() = managerTeamView
}
