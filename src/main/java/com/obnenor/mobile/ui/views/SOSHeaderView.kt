/*
 * A horizontal bar that inflates the SOS header layout as its only child and binds that layout's
 * child views by hand. It exposes only the remaining-time text view. Construction fails if the
 * layout lacks any of the required views.
 */
package com.obnenor.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ViewSosHeaderBinding as PinDialogBinding

class SOSHeaderView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val binding: PinDialogBinding

    init {
        // Inflated without attaching and then added, so the layout's root becomes the single child
        // of this LinearLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.view_sos_header, this, false)
        addView(root)

        // bind the child views, failing on the first missing one
        val leftArrow = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.leftArrow)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.leftArrow))
        val rightArrow = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.rightArrow)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.rightArrow))
        val sosTextLay = ViewBindings.findChildViewById<LinearLayout>(root, R.id.sosTextLay)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.sosTextLay))
        val sosDescription = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.tvSOSDescription)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvSOSDescription))
        val sosLeftTime = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.tvSOSLeftTime)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvSOSLeftTime))

        // The layout root must be a RelativeLayout; otherwise this cast throws before the binding
        // exists.
        binding = PinDialogBinding(root as RelativeLayout, leftArrow, rightArrow, sosTextLay, sosDescription, sosLeftTime, 3)

        // Background, gravity and orientation are set in code and apply to this outer bar, not to
        // the inflated root.
        setBackgroundResource(R.drawable.dr_sos_bg)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = HORIZONTAL
    }

    /**
     * Callers get access only to this text view; the rest of the binding stays private.
     */
    val tvSOSLeftTime: AppCompatTextView
        get() = binding.tvSOSLeftTime
}
