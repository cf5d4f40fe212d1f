/*
 * Shows a dialog that lists reporting intervals and passes the chosen one to onIntervalSelected.
 * onCreate parses the interval list from a JSON argument. onCreateView inflates the layout and
 * binds its three required views. onViewCreated sorts the list, wires the Cancel and Done buttons
 * and attaches the adapter. Tapping a row only updates selectedInterval and the adapter's
 * selection; the callback runs only when Done is pressed. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.ui.interval

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.google.gson.Gson
import com.obnenor.mobile.databinding.DialogSelectReportingIntervalBinding as PlaceResultItemBinding
import ui.IntegerListTypeToken
import ui.reporting.ReportingIntervalAdapter
import util.onClick as setOnClick

class ReportingIntervalDialog: AppCompatDialogFragment() {

    /**
     * Filled in onCreate from the fragment arguments and sorted in place in onViewCreated before
     * it is handed to the adapter.
     */
    var availableIntervals: ArrayList<Int> = ArrayList()
        get() = field

    private lateinit var intervalAdapter: ReportingIntervalAdapter
    /**
     * Passed to the adapter as the initial selection and to onIntervalSelected on Done; it stays 0
     * unless a row is tapped or the caller sets it first.
     */
    var selectedInterval = 0

    private var binding: PlaceResultItemBinding? = null

    /**
     * Defaults to a no-op, so pressing Done without a callback set does nothing beyond dismissing.
     */
    var onIntervalSelected: ((Int) -> Unit) = IgnoreIntAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SimpleDialogTheme)

        val bundle = arguments
        val intervals: ArrayList<Int> = if (bundle != null) {
            // Expects a JSON integer array, for example "[5,15,60]" parses to 5, 15, 60. A missing
            // key makes Gson return null, the !! then throws, and the catch turns that, like any
            // parse error, into an empty list.
            val intervalStr = bundle.getString("AvailableReportingIntervals")
            try {
                val g = Gson()
                g.fromJson<ArrayList<Int>>(intervalStr, IntegerListTypeToken().type)!!
            } catch (e: Exception) {
                ArrayList()
            }
        }
        else ArrayList()

        availableIntervals = intervals
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_select_reporting_interval, null, false)
        // Records which view is being looked up, so the exception names the first view not found;
        // if btnDone is absent, missingId is btnDone when the lookup stops.
        var missingId = R.id.btnCancel
        val btnCancel = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnCancel)
        if (btnCancel != null) {
            missingId = R.id.btnDone
            val btnDone = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnDone)
            if (btnDone != null) {
                missingId = R.id.rvIntervals
                val rvIntervals = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvIntervals)
                if (rvIntervals != null) {
                    binding = PlaceResultItemBinding(view as RelativeLayout, btnCancel, btnDone, rvIntervals, 0)
                    return binding!!.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view is not held; the binding!! calls in
        // onViewCreated rely on onCreateView having set it again.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismisses the dialog if it is showing, then reports the current selection.
        binding!!.btnDone.setOnClick {
            dialog?.let {
                if (it.isShowing) dialog?.dismiss()
            }
            onIntervalSelected(selectedInterval)
        }

        binding!!.btnCancel.setOnClick {
            dialog?.let {
                if (it.isShowing) dialog?.dismiss()
            }
        }

        // Sorts ascending in place; lists of zero or one item are left as they are.
        if (availableIntervals.size > 1) availableIntervals.sort()

        // A row tap updates both the dialog's and the adapter's selection, then rebinds every row
        // against the new value.
        intervalAdapter = ReportingIntervalAdapter(
            onItemClick = {
                selectedInterval = it
                intervalAdapter.selectedInterval = selectedInterval
                intervalAdapter.notifyDataSetChanged()
            },
            intervals = availableIntervals,
            selectedInterval = selectedInterval)

        binding!!.rvIntervals.adapter = intervalAdapter
    }
}
