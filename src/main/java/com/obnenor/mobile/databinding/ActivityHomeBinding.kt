/*
 * Inflates the home screen layout with no parent and passes its root and five required child views
 * to the constructor in declared order, so the binding exposes them as typed fields.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.WarningPopup

/** Binding of activity_home: the tab container, bottom navigation, warning popup and SOS containers. */
class ActivityHomeBinding(
    private val rootView: ConstraintLayout,
    val activityPridanexSosContainer: FrameLayout,
    val activitySosContainer: FrameLayout,
    val bottomNavigation: BottomNavigationView,
    val container: FrameLayout,
    val warningPopup: WarningPopup
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityHomeBinding {
            // With a null parent the root's XML layout parameters are not applied, and stay unset
            // until the root is added to a parent.
            val view = inflater.inflate(R.layout.activity_home, null, false)
            // The argument order must match the constructor's, and each lookup throws
            // NullPointerException naming the id if that view is missing.
            return ActivityHomeBinding(
                view as ConstraintLayout, view.requiredChild(R.id.activityPridanexSosContainer),
                view.requiredChild(R.id.activitySosContainer), view.requiredChild(R.id.bottomNavigation),
                view.requiredChild(R.id.container), view.requiredChild(R.id.warningPopup)
            )
        }
    }
}
