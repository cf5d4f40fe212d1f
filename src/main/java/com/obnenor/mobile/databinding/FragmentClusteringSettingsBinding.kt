/*
 * Holds the clustering settings screen's LinearLayout root and its single switch, built from views
 * found elsewhere.
 */
package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.ui.views.SettingsSwitch

/** Binding of fragment_clustering_settings, built by ClusteringSettingsInflater. */
class FragmentClusteringSettingsBinding(private val rootView: LinearLayout, val switchClustering: SettingsSwitch) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
