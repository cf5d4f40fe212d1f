package com.obnenor.mobile.databinding

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** Binding for list_item_places_result; built by PlaceResultsAdapter. [kind] is the caller's variant tag, unused. */
class PlaceResultItemBinding(
    private val rootView: RelativeLayout,
    val divider: View,
    val ivLocation: AppCompatImageView,
    val tvPlaceAddress: AppCompatTextView,
    kind: Int
) : ViewBinding {
    override fun getRoot() = rootView
}
