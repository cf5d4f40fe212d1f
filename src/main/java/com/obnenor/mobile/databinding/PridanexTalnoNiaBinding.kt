/*
 * Inflates the SOS countdown layout and binds its animated container, header and cancel button.
 * Inflate is the only way shown to build one.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SOSHeaderView

/** Binding for pridanex_talno_nia, the SOS countdown of PridanexTalnoNia and TalnoNiaFragment. */
class PridanexTalnoNiaBinding(
    private val rootView: FrameLayout,
    @JvmField val animatedView: LinearLayout,
    val sosHeader: SOSHeaderView,
    val btnCancelSos: Button
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): PridanexTalnoNiaBinding {
            // With no parent, layout params on the root tag are not resolved against a container,
            // and the caller attaches the root itself.
            val root = inflater.inflate(R.layout.pridanex_talno_nia, null, false) as FrameLayout
            // requireViewById throws if an id is missing, so a layout without one of the three
            // views fails here rather than later.
            return PridanexTalnoNiaBinding(root, root.requireViewById(R.id.animatedView), root.requireViewById(R.id.sosHeader), root.requireViewById(R.id.btnCancelSos))
        }
    }
}
