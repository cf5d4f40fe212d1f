/*
 * Inflates the settings screen: a SettingsMenuView, a FrameLayout container beside it, and text
 * views for the app version and map editing.
 */
package com.obnenor.mobile.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsMenuView

/** Binding for fragment_settings. */
class FragmentSettingsBinding(
    private val rootView: LinearLayout,
    val settingsContainer: FrameLayout,
    val settingsMenu: SettingsMenuView,
    val tvAppVersion: AppCompatTextView,
    val tvEditMap: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * JvmStatic exposes inflate as a static method to Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.fragment_settings, null, false).let {
            // Four required children are looked up in constructor order, and any missing id throws
            // NullPointerException naming it.
            FragmentSettingsBinding(it as LinearLayout, it.requiredChild(R.id.settingsContainer), it.requiredChild(R.id.settingsMenu), it.requiredChild(R.id.tvAppVersion), it.requiredChild(R.id.tvEditMap))
        }
    }
}
