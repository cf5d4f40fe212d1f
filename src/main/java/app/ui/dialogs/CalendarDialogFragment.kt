/*
 * Shows a bottom-sheet date picker and hands the picked day to callback as a LocalDate before
 * closing. The picker cannot go past the current moment, and its starting date comes from the
 * fragment arguments. onCreateView inflates the layout, checks that every required view is present
 * and stores a CalendarBinding. onViewCreated then uses that binding to wire the close button and
 * the calendar. onDestroyView clears the binding, so it is non-null only between those two calls.
 * onStart stretches the sheet's parent container to full height.
 */
package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obnenor.mobile.databinding.CalendarBinding
import java.time.LocalDate
import util.onClick as setOnClick

class CalendarDialogFragment : BottomSheetDialogFragment() {

    /**
     * Runs once per date change, just before dismiss. The default does nothing, so a caller has to
     * assign it before the user picks a day.
     */
    var callback: (LocalDate) -> Unit = {}

    /**
     * The !! uses in onViewCreated rely on this being set by onCreateView and not yet cleared by
     * onDestroyView.
     */
    var binding: CalendarBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the dialog is created later and takes this theme when it is
        // built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so no layout params come from a container; the sheet supplies
        // them.
        val view = inflater.inflate(R.layout.dialog_locations_calendar, null, false)

        // Looks up every required view; missingId names the one that was not found
        var missingId = R.id.bottomSpacing
        // Any failed lookup leaves run through return@run with missingId still naming that ID, and
        // falls through to the throw. Only when every check passes does the function return root.
        // Most lookups are presence checks only; btnClose, calendar and root are the only views
        // kept.
        run {
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.btnClose
            val btnClose = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.calendar
            val calendar = ViewBindings.findChildViewById<CalendarView>(view, missingId) ?: return@run
            missingId = R.id.dialogBg
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.ivCalendarPin
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) == null) return@run
            missingId = R.id.leftSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            missingId = R.id.middleDivider
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.optionalLeftSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.optionalRightSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.rightSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.topDivider
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.tvDialogDescription
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run
            missingId = R.id.tvDialogHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run
            missingId = R.id.tvDialogSubHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run

            binding = CalendarBinding(root, btnClose, calendar)
            return root
        }
        // Reached only after a null lookup. getResourceName turns the numeric ID into a readable
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // The parent is the sheet's container. as? skips a parent that is not a ViewGroup, and a
        // missing view or parent leaves the height unchanged.
        view?.parent?.let { it as? ViewGroup }?.apply {
            layoutParams.height = (ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.btnClose.setOnClick {
            dismiss()
        }

        val calendarView = binding!!.calendar
        val maxDateCal = java.util.Calendar.getInstance()
        // The max date is the current time, so no future day can be selected.
        calendarView.setMaxDate(maxDateCal.timeInMillis)
        calendarView.firstDayOfWeek = java.util.Calendar.MONDAY
        // The argument holds epoch milliseconds. With no arguments or no key, the current time is
        // used. Both flags ask the view to animate to the date and center it.
        calendarView.setDate(
            arguments?.getLong(ARG_SELECTED_TIME, java.util.Calendar.getInstance().timeInMillis) ?: java.util.Calendar.getInstance().timeInMillis,
            true,
            true
        )
        // CalendarView months are zero-based. Picking 5 March gives month = 2, which becomes
        // LocalDate.of(year, 3, 5).
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            callback(LocalDate.of(year, month + 1, dayOfMonth))

            dismiss()
        }
    }

    companion object {
        /**
         * Bundle key for the starting date, read with getLong as epoch milliseconds.
         */
        const val ARG_SELECTED_TIME = "SelectedTime"
    }
}
