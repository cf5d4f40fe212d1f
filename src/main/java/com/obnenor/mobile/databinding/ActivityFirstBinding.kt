/*
 * Holds the splash screen's root and loading spinner; it has no inflate of its own, so it is only
 * built from views found elsewhere.
 */
package com.obnenor.mobile.databinding

import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of activity_first, built by FirstBindingInflater. */
class ActivityFirstBinding(private val rootView: ConstraintLayout, val pbSplashLoading: ProgressBar) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
