package com.obnenor.mobile.databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Binding for dialog_log_my_location; built by LogLocationDialogFragment. The root is passed twice:
 * as a focusable view it is also [focusTarget], which takes focus away from the address field.
 */
class SearchBinding(
    private val rootView: ConstraintLayout,
    val btnClose: AppCompatImageView,
    val btnLogLocation: AppCompatButton,
    val etAddress: AppCompatEditText,
    val etNotes: AppCompatEditText,
    val locationIcon: ImageView,
    val focusTarget: ConstraintLayout,
    val rvSearchResults: RecyclerView,
    val searchResultsHolder: RelativeLayout,
    val tvYourCurrentLocation: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
    val searchInput get() = etAddress
    val currentLocationText get() = tvYourCurrentLocation
}
