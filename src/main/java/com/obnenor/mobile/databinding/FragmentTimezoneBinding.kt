/*
 * Holds the timezone screen's LinearLayout root and the RecyclerView that lists timezones, built
 * from views found elsewhere.
 */
package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding for fragment_timezone; built by TimezoneBindingInflater. */
class FragmentTimezoneBinding(private val rootView: LinearLayout, val rvTimezones: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView
}
