/*
 * Bottom sheet for logging a check-in. It shows the latest device report's address, and lets the
 * user search for an address, pick a place result, add notes and save through
 * LogLocationClickHandler. The view model is scoped to the activity, and search results and
 * tracking-service reports arrive as LiveData observed in onViewCreated. reportData and address
 * survive recreation: onSaveInstanceState writes them as Gson JSON, and onViewStateRestored reads
 * them back, falling back to the repository or the loader for the report. binding exists only
 * between onCreateView and onDestroyView. The click handler reaches into binding and the public
 * fields, so both must be valid when a click arrives.
 */
package app.ui.dialogs

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.events.SelectedAddress
import app.places.ui.PlaceResultsAdapter
import app.alerts.LocationServiceConnector
import app.report.HttpConfig
import app.report.LocationReportRepository
import org.koin.java.KoinJavaComponent
import app.support.CommonUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.obnenor.mobile.databinding.SearchBinding
import livedata.observeLiveData
import util.setOnDoneAction
import reports.DeviceReportLoader
import ui.AddressTextWatcher
import app.carrier.map.CarrierMapViewModel as MapsViewModel
import util.hide
import util.onClick as setOnClick

class LogLocationDialogFragment : BottomSheetDialogFragment() {

    /**
     * Taken from the activity's store, so the sheet shares its instance with the screen that
     * opened it. requireActivity throws if this is first read before attach, and the NONE mode
     * expects all reads on one thread.
     */
    val viewModel: MapsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[MapsViewModel::class.java]
    }

    /**
     * The report that a save updates. onViewCreated fills it, onViewStateRestored may replace it,
     * and the save handler loads one if it is still null.
     */
    var reportData: DeviceReportData? = null
    var binding: SearchBinding? = null

    var address: SelectedAddress? = null
    /**
     * Both delegates read and write the same storage as address and reportData, so assigning
     * either name changes both.
     */
    var selectedAddress: SelectedAddress? by this::address
    var deviceReport: DeviceReportData? by this::reportData
    /** Reports received while the sheet is open; the blinking location icon stops at the second. */
    var locationUpdateCount: Int = 0

    /**
     * The save handler calls this with the updated report before dismissing. The default does
     * nothing.
     */
    var onReportSaved: (DeviceReportData) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.dialog_log_my_location, null, false)

        // Looks up every required view; missingId names the one that was not found
        var missingId = R.id.bottomNotesDivider
        // A failed lookup leaves run with missingId naming that ID and falls through to the throw.
        // Most IDs are presence checks only; just the views passed to SearchBinding are kept.
        run {
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.bottomSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.btnClose
            val btnClose = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.btnLogLocation
            val btnLogLocation = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: return@run
            missingId = R.id.buttonsBarrier
            if (ViewBindings.findChildViewById<Barrier>(view, missingId) == null) return@run
            missingId = R.id.dialogBg
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.etAddress
            val etAddress = ViewBindings.findChildViewById<AppCompatEditText>(view, missingId) ?: return@run
            missingId = R.id.etNotes
            val etNotes = ViewBindings.findChildViewById<AppCompatEditText>(view, missingId) ?: return@run
            missingId = R.id.ivLocation
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) == null) return@run
            missingId = R.id.ivNotes
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) == null) return@run
            missingId = R.id.leftSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.location_icon
            val locationIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            missingId = R.id.optionalLeftSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.optionalRightSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.rightSpacing
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.rvSearchResults
            val rvSearchResults = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@run
            missingId = R.id.searchBg
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.searchResultsHolder
            val searchResultsHolder = ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = R.id.topDivider
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.topNotesDivider
            if (ViewBindings.findChildViewById<View>(view, missingId) == null) return@run
            missingId = R.id.tvCheckInDescription
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run
            missingId = R.id.tvDialogHeader
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run
            missingId = R.id.tvYourCurrentLocation
            val tvYourCurrentLocation = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.tvYourCurrentLocationDescription
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) == null) return@run

            binding = SearchBinding(
                root, btnClose, btnLogLocation, etAddress,
                etNotes, locationIcon, root, rvSearchResults, searchResultsHolder,
                tvYourCurrentLocation
            )
            return root
        }
        // Reached only after a null lookup. The message carries the resource name of the missing
        // ID.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each value is stored only when it is non-null, so an unset one reads back as a null
        // string. These keys must match the ones read in onViewStateRestored.
        if (reportData != null) {
            outState.putString("DeviceReportData", Gson().toJson(reportData))
        }
        if (address != null) {
            outState.putString("AddressData", Gson().toJson(address))
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Makes the sheet's container fill the screen height. A missing view or non-ViewGroup
        // parent leaves it unchanged.
        view?.parent?.let { it as? ViewGroup }?.apply {
            layoutParams.height = (ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The places found for the typed address fill the result list (UiCallbackAdapter kind 2).
        observeLiveData(viewModel.searchResults, this, UiCallbackAdapter(this, 2))
        // Each report of the tracking service updates the current location (kind 3).
        observeLiveData(KoinJavaComponent.get<LocationServiceConnector>(LocationServiceConnector::class.java).deviceReportLiveData, this, UiCallbackAdapter(this, 3))

        // The repository's last report is preferred, and the loader is the fallback. The cast
        // requires the bound HttpConfig to be a LocationReportRepository.
        reportData = (KoinJavaComponent.get<HttpConfig>(HttpConfig::class.java) as LocationReportRepository).readLastReport()

        // adapter is a property initialized when the fragment is constructed, so it exists here
        // even though it is declared further down.
        binding!!.rvSearchResults.setAdapter(adapter)

        (binding!!.rvSearchResults.layoutManager as LinearLayoutManager?)?.setStackFromEnd(true)

        // Fallback for when the repository had no last report.
        if (reportData == null) {
            reportData = DeviceReportLoader.load(requireContext())
        }

        binding!!.btnClose.setOnClick(LogLocationClickHandler(this, LogLocationClickHandler.SKIP))

        binding!!.btnLogLocation.setOnClick(LogLocationClickHandler(this, LogLocationClickHandler.SAVE))

        // Added only on first creation. onViewStateRestored runs after this and removes before
        // adding, so exactly one copy stays attached in either case.
        if (savedInstanceState == null) {
            binding!!.etAddress.addTextChangedListener(textWatcher)
        }

        // The Elvis turns a missing report or address into "", so the label is cleared rather than
        // left with old text.
        val address: String? = reportData?.address ?: ""
        binding!!.tvYourCurrentLocation.setText(address)

        // The Done key sends the typed text to searchPredators. Results come back through the
        // searchResults observer registered above. Null text skips the search.
        binding!!.etAddress.setOnDoneAction {
            val v = binding!!.etAddress.text
            if (v != null)
                viewModel.searchPredators(v.toString())
        }

        binding!!.etNotes.apply {
            // setRawInputType changes only the type reported to the keyboard, not the view's own
            // text handling, so the keyboard offers Done for the notes field.
            setImeOptions(EditorInfo.IME_ACTION_DONE)
            setRawInputType(InputType.TYPE_CLASS_TEXT)
        }

        binding!!.locationIcon.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.blinking_animation))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // A detached fragment restores nothing.
        if (context == null) {
            return
        }

        // A missing bundle or key gives a null string, Gson returns null for it, and the current
        // reportData is kept. Malformed JSON throws instead, and the report is reloaded from the
        // repository, then the loader.
        reportData = try {
            Gson().fromJson(savedInstanceState?.getString("DeviceReportData"), DeviceReportData::class.java) ?: reportData
        } catch (e: Exception) {
            val lastData = (KoinJavaComponent.get<HttpConfig>(HttpConfig::class.java) as LocationReportRepository).readLastReport()

            lastData ?: DeviceReportLoader.load(requireContext())
        }

        // Both a missing key and unparsable JSON leave address null.
        address = try {
            Gson().fromJson(savedInstanceState?.getString("AddressData"), SelectedAddress::class.java)
        } catch (e: Exception) {
            null
        }

        // With a restored address, the result list is hidden and the text is set while the watcher
        // is detached, so setText does not set off the watcher. The watcher is attached again
        // afterwards. The else branch removes the watcher before adding it, so it never ends up
        // attached twice.
        if (address != null) {
            binding!!.searchResultsHolder.hide()
            binding!!.etAddress.apply {
                removeTextChangedListener(textWatcher)
                setText(address?.address)
                addTextChangedListener(textWatcher)
            }
        } else {
            binding!!.etAddress.apply {
                removeTextChangedListener(textWatcher)
                addTextChangedListener(textWatcher)
            }
        }

        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Picking a result writes its address into etAddress and hides the list (UiCallbackAdapter
     * kind 4).
     */
    val adapter: PlaceResultsAdapter = PlaceResultsAdapter(UiCallbackAdapter(this, 4))
    /**
     * Alias for adapter; both names return the same instance.
     */
    val searchAdapter get() = adapter

    /**
     * A single instance, so every removeTextChangedListener call detaches the same object that was
     * added.
     */
    val textWatcher: AddressTextWatcher = AddressTextWatcher(this, 1)
}
