package com.obnenor.mobile.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obnenor.mobile.R

/** Binding for toolbar, a layout that others include with the id toolbar. */
class ToolbarBinding(private val rootView: LinearLayout, val icon: AppCompatImageView, val title: AppCompatTextView) : ViewBinding {
    override fun getRoot() = rootView

    /** The back button, shown by screens opened on top of another (hidden by default). */
    val btnBack: AppCompatImageView get() = rootView.requiredChild(R.id.btnBack)

    companion object {
        @JvmStatic
        fun bind(view: View) = ToolbarBinding(view as LinearLayout, view.requiredChild(R.id.icon), view.requiredChild(R.id.title))
    }
}
