/*
 * Holds typed references to the views of the predator details layout, so a caller can fill them
 * without repeated lookups. The class has no factory of its own: whoever inflates the layout
 * passes each view in, and getRoot returns the top-level ConstraintLayout.
 */
package com.obnenor.mobile.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding for dialog_predator_details; built by PredatorDetailsDialog. */
class PredatorDetailsBinding(
    private val rootView: ConstraintLayout,
    val btnClose: AppCompatImageView,
    val extraPredatorsSwitchRoot: LinearLayout,
    val ivNextPredator: ImageView,
    val ivPredatorPhoto: AppCompatImageView,
    val ivPrevPredator: ImageView,
    val tvCrimeDetails: AppCompatTextView,
    val tvCurrentPredator: TextView,
    val tvDobDetails: AppCompatTextView,
    val tvEyesDetails: AppCompatTextView,
    val tvHairDetails: AppCompatTextView,
    val tvPredatorAddress: AppCompatTextView,
    val tvPredatorName: AppCompatTextView,
    val tvRaceDetails: AppCompatTextView,
    val tvSexDetails: AppCompatTextView
) : ViewBinding {
    /**
     * The return type is inferred as ConstraintLayout, which is narrower than the View that
     * ViewBinding declares.
     */
    override fun getRoot() = rootView
}
