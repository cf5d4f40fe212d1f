/*
 * Holds a dialog's close button and CalendarView alongside its root; there is no inflate or bind
 * here, so callers construct it from views they have already found.
 */
package com.obnenor.mobile.databinding

import android.widget.CalendarView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of dialog_locations_calendar, built by CalendarDialogFragment. */
class CalendarBinding(private val rootView: ConstraintLayout, val btnClose: AppCompatImageView, val calendar: CalendarView) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
