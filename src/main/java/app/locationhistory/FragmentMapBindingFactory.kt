/*
 * Inflates the map fragment layout and checks that each required child view exists. The checks run
 * in a fixed order, and the first missing view stops inflation with an exception. Only some of the
 * views that are found are passed to FragmentMapBinding; the rest are checked and then discarded.
 * The result is a binding whose root is the inflated ConstraintLayout.
 */
package app.locationhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.FragmentMapBinding
import com.obnenor.mobile.ui.views.CheckInButtonDropdown
import com.obnenor.mobile.ui.views.SOSButton
import com.obnenor.mobile.ui.views.TouchFilterFrameLayout
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView

class FragmentMapBindingFactory : (LayoutInflater) -> FragmentMapBinding {
    override fun invoke(layoutInflater: LayoutInflater): FragmentMapBinding {
        // Passing a null parent with attachToRoot false means the root is not added to any
        // container, so the caller must attach it.
        val rootView = layoutInflater.inflate(R.layout.fragment_map, null as ViewGroup?, false)
        // Checked only for presence: the lookup result is dropped, but a missing view still aborts
        // inflation, so the layout must keep this ID.
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.alertLay)
            ?: rootView.missingView(R.id.alertLay)
        // This is the only lookup with no fallback, so a missing barrier does not stop inflation;
        // its result is also discarded.
        ViewBindings.findChildViewById<Barrier>(rootView, R.id.bottomBarrier)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnBack)
            ?: rootView.missingView(R.id.btnBack)
        // Stored views keep the type requested here; changing a generic type also changes the type
        // of the matching binding constructor argument.
        val btnBackBox =
            ViewBindings.findChildViewById<View>(rootView, R.id.btnBackBox) ?: rootView.missingView(R.id.btnBackBox)
        val btnConfirm =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.btnConfirm)
                ?: rootView.missingView(R.id.btnConfirm)
        val btnMyLocation =
            ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnMyLocation)
                ?: rootView.missingView(R.id.btnMyLocation)
        val btnOpenCalendar =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.btnOpenCalendar)
                ?: rootView.missingView(R.id.btnOpenCalendar)
        val btnOpenMapTypeDialog =
            ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnOpenMapTypeDialog)
                ?: rootView.missingView(R.id.btnOpenMapTypeDialog)
        val btnSOS =
            ViewBindings.findChildViewById<SOSButton>(rootView, R.id.btnSOS)
                ?: rootView.missingView(R.id.btnSOS)
        val checkInView =
            ViewBindings.findChildViewById<CheckInButtonDropdown>(rootView, R.id.checkInView)
                ?: rootView.missingView(R.id.checkInView)
        val etAddressSearch =
            ViewBindings.findChildViewById<AppCompatEditText>(rootView, R.id.etAddressSearch)
                ?: rootView.missingView(R.id.etAddressSearch)
        // The map host container must exist even though the binding does not keep it.
        ViewBindings.findChildViewById<FragmentContainerView>(rootView, R.id.googleMap)
            ?: rootView.missingView(R.id.googleMap)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.ivAlarmIcon)
            ?: rootView.missingView(R.id.ivAlarmIcon)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.ivCheckIn)
            ?: rootView.missingView(R.id.ivCheckIn)
        val layAlarmInitiated =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.layAlarmInitiated)
                ?: rootView.missingView(R.id.layAlarmInitiated)
        ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.layBack)
            ?: rootView.missingView(R.id.layBack)
        val layCarrierHeader =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.layCarrierHeader)
                ?: rootView.missingView(R.id.layCarrierHeader)
        val managerTeamView =
            ViewBindings.findChildViewById<ManagerTeamView>(rootView, R.id.managerTeamView)
                ?: rootView.missingView(R.id.managerTeamView)
        val missedAlertLay =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.missedAlertLay)
                ?: rootView.missingView(R.id.missedAlertLay)
        val routeInfoView =
            ViewBindings.findChildViewById<RouteInfoView>(rootView, R.id.routeInfoView)
                ?: rootView.missingView(R.id.routeInfoView)
        val rvSearchResults =
            ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rvSearchResults)
                ?: rootView.missingView(R.id.rvSearchResults)
        val searchResultsHolder =
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.searchResultsHolder)
                ?: rootView.missingView(R.id.searchResultsHolder)
        ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.searchViewHolder)
            ?: rootView.missingView(R.id.searchViewHolder)
        ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.sosContainer)
            ?: rootView.missingView(R.id.sosContainer)
        val touchFilterFrameLayout =
            ViewBindings.findChildViewById<TouchFilterFrameLayout>(rootView, R.id.touchFilterFrameLayout)
                ?: rootView.missingView(R.id.touchFilterFrameLayout)
        ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvCheckIn)
            ?: rootView.missingView(R.id.tvCheckIn)
        val tvMyLocationsDate =
            ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvMyLocationsDate)
                ?: rootView.missingView(R.id.tvMyLocationsDate)
        val tvQaLabel =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_qa_label)
                ?: rootView.missingView(R.id.tv_qa_label)
        ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvTeamView)
            ?: rootView.missingView(R.id.tvTeamView)
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        // The arguments are positional, so their order must match the FragmentMapBinding
        // constructor exactly, and adding a stored view means inserting it in the same place in
        // both.
        return FragmentMapBinding(
            rootView as ConstraintLayout,
            btnBackBox,
            btnConfirm,
            btnMyLocation,
            btnOpenCalendar,
            btnOpenMapTypeDialog,
            btnSOS,
            checkInView,
            etAddressSearch,
            layAlarmInitiated,
            layCarrierHeader,
            managerTeamView,
            missedAlertLay,
            routeInfoView,
            rvSearchResults,
            searchResultsHolder,
            touchFilterFrameLayout,
            tvMyLocationsDate,
            tvQaLabel
        )
    }

    /**
     * Throws with the full resource name of the missing ID, e.g. "com.obnenor.mobile:id/btnSOS",
     * so the message points at the exact view.
     */
    private fun View.missingView(id: Int): Nothing {
        // Resolves the numeric ID to its package-qualified name; an ID that the resources do not
        // know throws Resources.NotFoundException here instead.
        val resourceName = resources.getResourceName(id)
        // Declared as returning Nothing, so each call site can use it as the right side of the
        // elvis operator and the stored value stays non-null.
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
