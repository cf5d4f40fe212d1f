/*
 * Builds a bottom sheet for a timed check-in. onCreateView builds its binding by hand from
 * dialog_timed_check_in, and onViewCreated wires the observers, the place search, the time picker
 * and the two buttons. Events come back through adapters that take this dialog and a kind number
 * (UiCallbackAdapter, ReportDialogClickListener, OwnerBinding), and these share the dialog's
 * public fields: the loaded report, the picked address and the result callback. showDialog has to
 * set onResult before the sheet is shown, or the default ReportDataHandler receives the result.
 */
package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.alerts.LocationServiceConnector
import app.carrier.map.CarrierMapViewModel
import app.events.SelectedAddress
import app.places.ui.PlaceResultsAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.obnenor.mobile.ui.views.CheckInTimePickerNew
import livedata.observeLiveData
import org.koin.java.KoinJavaComponent
import reports.DeviceReportLoader
import ui.AddressTextWatcher
import util.ViewUtils
import util.setOnDoneAction

/** Views of dialog_timed_check_in. */
class TimedCheckInBinding(
    private val rootView: LinearLayout, val btnClose: AppCompatImageView, val btnCheckIn: AppCompatButton,
    val expirationPicker: CheckInTimePickerNew, val primaryInput: AppCompatEditText, val secondaryInput: AppCompatEditText,
    val currentLocationText: AppCompatTextView, val locationIcon: ImageView, val searchResultsHolder: RelativeLayout,
    val rvSearchResults: RecyclerView, val modeLabel: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
    /**
     * Other names for the address field and for the root layout.
     */
    val searchInput get() = primaryInput
    val focusTarget get() = rootView
}

/**
 * Bottom sheet that starts (or extends, by the "StartType" argument) a timed check-in: its end time,
 * an optional chosen address and notes. The updated report and the end time go to onResult.
 */
class TimedCheckInDialog : BottomSheetDialogFragment() {
    /**
     * The JVM name keeps this property's getter from clashing with the public getViewModel(). The
     * view model is the activity's, so it is shared with the map screen. It is created on first
     * use without locking.
     */
    @get:JvmName("viewModelValue")
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity())[CarrierMapViewModel::class.java] }
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the sheet has no
     * view.
     */
    var binding: TimedCheckInBinding? = null
    var deviceReportData: DeviceReportData? = null
    /**
     * Delegates to deviceReportData, so both names read and write the same field. selectedAddress
     * and addressData work the same way.
     */
    var deviceReport: DeviceReportData? by this::deviceReportData
    var addressData: SelectedAddress? = null
    var selectedAddress: SelectedAddress? by this::addressData
    var locationUpdateCount = 0
    /**
     * A plain field that no state bundle keeps, so a sheet recreated by the system falls back to
     * ReportDataHandler.
     */
    var onResult: (DeviceReportData, Long, SelectedAddress?) -> Unit = ReportDataHandler
    /**
     * A missing "StartType" argument, or one of another type, gives ReservationAction.Default.
     */
    val startType get() = arguments?.getSerializable("StartType") as? ReservationAction ?: ReservationAction.Default
    val textWatcher = AddressTextWatcher(this, 1)
    val searchAdapter = PlaceResultsAdapter(UiCallbackAdapter(this, 9))

    fun getViewModel() = viewModel

    /**
     * Stores the callback first, so it is already in place when the sheet appears.
     */
    fun showDialog(activity: FragmentActivity, onResult: (DeviceReportData, Long, SelectedAddress?) -> Unit) {
        this.onResult = onResult
        show(activity.supportFragmentManager, "TimedCheckInDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the dialog is built, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent; the sheet's dialog attaches the view itself.
        val view = inflater.inflate(R.layout.dialog_timed_check_in, null, false)
        // Fails at once with the missing id's resource name, instead of failing later at a null
        // view.
        fun <T : View> child(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The argument order follows the constructor: etAddress becomes primaryInput and etNotes
        // becomes secondaryInput.
        binding = TimedCheckInBinding(view as LinearLayout, child(R.id.btnClose), child(R.id.btnCheckIn), child(R.id.expirationPicker),
            child(R.id.etAddress), child(R.id.etNotes), child(R.id.tvYourCurrentLocation), child(R.id.location_icon),
            child(R.id.searchResultsHolder), child(R.id.rvSearchResults), child(R.id.modeLabel))
        return view
    }

    override fun onDestroyView() {
        // Dropped before super, so no view reference outlives the destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null here, because onCreateView has just set it.
        val b = binding!!
        // Found places fill the list (kind 7); picking one fills the address field (kind 9).
        observeLiveData(viewModel.searchResults, this, UiCallbackAdapter(this, 7))
        // Each report of the tracking service updates the current location (kind 8).
        observeLiveData(KoinJavaComponent.get<LocationServiceConnector>(LocationServiceConnector::class.java).deviceReportLiveData, this, UiCallbackAdapter(this, 8))
        b.rvSearchResults.adapter = searchAdapter
        // The results list stays hidden until there are results to show.
        ViewUtils.hide(b.searchResultsHolder)
        b.expirationPicker.listener = OwnerBinding(this)
        // Starts from the last stored report; the shown address is empty when there is none.
        deviceReportData = DeviceReportLoader.load(requireContext())
        b.currentLocationText.text = deviceReportData?.address ?: ""
        b.locationIcon.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.blinking_animation))
        b.primaryInput.addTextChangedListener(textWatcher)
        // The keyboard's done action searches for the typed text, which is null when the field has
        // none.
        b.primaryInput.setOnDoneAction { viewModel.searchPredators(b.primaryInput.text?.toString()) }
        ViewUtils.setDebouncedClick(b.btnClose, ReportDialogClickListener(this, 0))
        // A debounced click of kind 2 when extending an existing check-in, otherwise kind 1; the
        // close button uses kind 0.
        ViewUtils.setDebouncedClick(b.btnCheckIn, ReportDialogClickListener(this, if (startType == ReservationAction.ExtendTime) 2 else 1))
    }

    companion object {
        fun showTimedCheckIn(dialog: TimedCheckInDialog, activity: FragmentActivity, onResult: (DeviceReportData, Long, SelectedAddress?) -> Unit) =
            dialog.showDialog(activity, onResult)
    }
}
