package com.obnenor.mobile.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for view_sos_header; built by SOSHeaderView. [kind] is the caller's variant tag, unused. */
class ViewSosHeaderBinding(
    private val rootView: RelativeLayout,
    val leftArrow: AppCompatImageView,
    val rightArrow: AppCompatImageView,
    val sosTextLay: LinearLayout,
    val tvSOSDescription: AppCompatTextView,
    val tvSOSLeftTime: AppCompatTextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
