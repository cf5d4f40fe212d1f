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
import app.report.LocationReportRepository
import app.support.CommonUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.db.DeviceReportData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import databinding.SearchBinding
import extensions.observeBy
import extensions.setOnDoneAction
import reports.DeviceReportLoader
import ui.AddressTextWatcher
import viewmodel.MapsViewModel
import views.hide
import views.setOnClick

/**
 * Bottom sheet that logs the current location as a check-in, with an optional chosen address and
 * notes. The saved report is handed to onReportSaved.
 */
class LogLocationDialogFragment : BottomSheetDialogFragment() {

    /**
     * The ViewModel is scoped to the activity, so it is shared with the host screen. The lazy has
     * no locking, so first access must not race across threads.
     */
    val viewModel: MapsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[MapsViewModel::class.java]
    }

    var reportData: DeviceReportData? = null
    var binding: SearchBinding? = null

    var address: SelectedAddress? = null
    /**
     * Counts skipped searches not yet matched by a SEARCH_DONE result. It is never left below 0.
     */
    var pendingCount: Int = 0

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
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * These keys are read back in onViewStateRestored. A key is missing when its value was null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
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

        view?.parent?.let { it as? ViewGroup }?.apply {
            layoutParams.height = (ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: two SEARCH_SKIPPED then one SEARCH_DONE leaves the count at 1 and the results
        // stay visible. A second SEARCH_DONE reaches 0 and hides them. A null result resets the
        // count.
        viewModel.searchResults.observeBy(this) { predictions ->
            if (predictions == null) {
                pendingCount = 0
                binding!!.searchResultsHolder.setOnClick {}
            } else {
                when (predictions.resultCode) {
                    SearchResults.SEARCH_SKIPPED -> {
                        pendingCount ++
                    }
                    SearchResults.SEARCH_DONE -> {
                        pendingCount --
                        if (pendingCount <= 0) {
                            pendingCount = 0
                            binding!!.searchResultsHolder.hide()
                        }
                    }
                }
                // The list is replaced for every non-null result, whatever its code.
                adapter.submitList(predictions.value)
            }
        }

        viewModel.shared().placeDetails.observeBy(this) { event ->
            val address = event?.address
            val latLng = event?.latLng

            // Both address and coordinates are needed. Otherwise nulls are passed on.
            if (address != null && latLng != null) {
                CommonUtils.setEventToAutoComplete(
                    this@LogLocationDialogFragment.address,
                    binding!!.etAddress, textWatcher, address, latLng
                )
            } else {
                CommonUtils.setEventToAutoComplete(
                    this@LogLocationDialogFragment.address,
                    binding!!.etAddress, textWatcher, null, null
                )
            }
        }

        // The repository's last report is preferred, and the loader is the fallback. The cast
        // requires reportRepository to be a LocationReportRepository.
        reportData = (viewModel.shared().reportRepository as LocationReportRepository).readLastReport()

        binding!!.rvSearchResults.setAdapter(adapter)

        (binding!!.rvSearchResults.layoutManager as LinearLayoutManager?)?.setStackFromEnd(true)

        if (reportData == null) {
            reportData = DeviceReportLoader.load(requireContext())
        }

        binding!!.btnClose.setOnClick(LogLocationClickHandler(this, LogLocationClickHandler.SKIP))

        binding!!.btnLogLocation.setOnClick(LogLocationClickHandler(this, LogLocationClickHandler.SAVE))

        // onViewStateRestored always removes and re-adds the watcher, so it stays registered once.
        if (savedInstanceState == null) {
            binding!!.etAddress.addTextChangedListener(textWatcher)
        }

        // With no report or no address, the label is empty.
        val address: String? = reportData?.address ?: ""
        binding!!.tvYourCurrentLocation.setText(address)

        binding!!.etAddress.setOnDoneAction {
            val v = binding!!.etAddress.text
            if (v != null)
                viewModel.searchPlacesByAddress(v)
        }

        // The Done action with a raw text type gives the notes field a Done key.
        binding!!.etNotes.apply {
            setImeOptions(EditorInfo.IME_ACTION_DONE)
            setRawInputType(InputType.TYPE_CLASS_TEXT)
        }

        binding!!.locationIcon.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.blinking_animation))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // A context is needed for the fallback report load.
        if (context == null) {
            return
        }

        // Any failure reading the saved JSON falls back to the repository's last report, then to
        // the loader.
        reportData = try {
            Gson().d(DeviceReportData::class.java, savedInstanceState?.getString("DeviceReportData"))
        } catch (e: Exception) {
            val lastData = (viewModel.shared().reportRepository as LocationReportRepository).readLastReport()

            lastData ?: DeviceReportLoader.load(requireContext())
        }

        // A missing or unreadable address leaves address null.
        address = try {
            Gson().d(SelectedAddress::class.java, savedInstanceState?.getString("AddressData"))
        } catch (e: Exception) {
            null
        }

        // With a restored address, the results are hidden and the text is set while textWatcher is
        // detached, so setText does not reach it.
        if (address != null) {
            binding!!.searchResultsHolder.hide()
            binding!!.etAddress.apply {
                removeTextChangedListener(textWatcher)
                setText(address?.address)
                addTextChangedListener(textWatcher)
            }
        } else {
            // Removing before adding keeps exactly one registration, even when onViewCreated
            // already added it.
            binding!!.etAddress.apply {
                removeTextChangedListener(textWatcher)
                addTextChangedListener(textWatcher)
            }
        }

        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Picking a result with coordinates publishes it to placeDetails, whose observer fills
     * etAddress. A result without coordinates is ignored, and a null address cancels the search.
     */
    val adapter: PlaceResultsAdapter = PlaceResultsAdapter { address, latLng ->
        if(address != null) { //selected from list
            viewModel.shared().placeDetails.value = PlacesDetailsEvent(
                address,
                latLng ?: return@PlaceResultsAdapter,
                false
            )
        } else { //unselected
            viewModel.cancelSearchPlaces()
        }
    }

    /**
     * Both adapter and textWatcher are created with the fragment, before onViewCreated uses them.
     */
    val textWatcher: AddressTextWatcher = AddressTextWatcher(this, 1)
}
