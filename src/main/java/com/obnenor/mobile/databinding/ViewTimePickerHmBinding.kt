/*
 * Typed holder for the hour-minute picker's views: two arrows, their background, the time
 * background and two text fields, all passed in by the caller.
 */
package com.obnenor.mobile.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of view_time_picker_hm, merged into TimePickerHM, which builds it. */
class ViewTimePickerHmBinding(
    private val rootView: ConstraintLayout,
    val arrowBottom: AppCompatImageView,
    val arrowTop: AppCompatImageView,
    val arrowsBg: View,
    val timeBgLay: View,
    val tvTime: AppCompatTextView,
    val tvTimeHM: AppCompatTextView
) : ViewBinding {
    /**
     * The return type is declared as ConstraintLayout so callers can use constraint APIs on the
     * root without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
