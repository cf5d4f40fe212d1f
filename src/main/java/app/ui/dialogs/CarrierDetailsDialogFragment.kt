/*
 * Shows one carrier's latest location record in a bottom sheet and connects its call, message,
 * show-all-locations, close and back buttons. newInstance packs the record and a back-button flag
 * into the arguments. onCreateView builds the binding by hand. onViewCreated fills it from the
 * record, colours it by marker type, and starts coordinate, address and place lookups on the
 * CarrierMapViewModel obtained through the hosting activity. Dismissing a sheet that was opened
 * without the back button posts false to the view model's history flag.
 */
package app.ui.dialogs

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.carrier.map.CarrierMapViewModel
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository as AppSettings
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.utils.MarkerType
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.support.CommonUtils.getInitials
import livedata.observeLiveData as observe
import com.obnenor.mobile.databinding.CarrierDetailsBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import util.ViewUtils
import util.onClick as setOnClick
import kotlin.math.roundToInt

class CarrierDetailsDialogFragment : BottomSheetDialogFragment() {

    /**
     * This is non-null only from onCreateView to onDestroyView, and every binding!! read in
     * onViewCreated depends on that window.
     */
    var binding: CarrierDetailsBinding? = null

    /**
     * Index 0 lies in 0..7, so the lazy yields CarrierMapViewModel, which the viewModel getter
     * casts to. LazyThreadSafetyMode.NONE assumes the first read happens on one thread, here the
     * main thread in lifecycle callbacks.
     */
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentViewModelLazy(this, 0))

    val viewModel: CarrierMapViewModel
        get() = viewModelLazy.value as CarrierMapViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set in onCreate, before DialogFragment builds the dialog, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_carrier_details, null, false)
        // Id of the view that is looked up; reported when it is missing
        var missingId = R.id.btnBack
        // Each failed lookup leaves run early with missingId naming that view, so the exception
        // below reports the first missing id in lookup order. Views that are found but not passed
        // to the binding are still required.
        run {
            val btnBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.btnBack) ?: return@run
            missingId = R.id.btnCallCarrier
            val btnCallCarrier = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.btnCallCarrier) ?: return@run
            missingId = R.id.btnClose
            val btnClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.btnClose) ?: return@run
            missingId = R.id.btnMessageCarrier
            val btnMessageCarrier = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.btnMessageCarrier) ?: return@run
            missingId = R.id.btnShowAllLocations
            val btnShowAllLocations = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.btnShowAllLocations) ?: return@run
            missingId = R.id.carrierDetails
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.carrierDetails) ?: return@run
            missingId = R.id.dialogBg
            val dialogBg = ViewBindings.findChildViewById<View>(view, R.id.dialogBg) ?: return@run
            missingId = R.id.ivCalls
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivCalls) ?: return@run
            missingId = R.id.ivMessages
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivMessages) ?: return@run
            missingId = R.id.ivShowLocations
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivShowLocations) ?: return@run
            missingId = R.id.layBack
            val layBack = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.layBack) ?: return@run
            // A root that is not a ConstraintLayout throws ClassCastException here rather than the
            // missing-view error.
            val root = view as ConstraintLayout
            missingId = R.id.topDivider
            ViewBindings.findChildViewById<View>(view, R.id.topDivider) ?: return@run
            missingId = R.id.tvBatteryPercent
            val tvBatteryPercent = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBatteryPercent) ?: return@run
            missingId = R.id.tvCarrierDateAndTime
            val tvCarrierDateAndTime = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCarrierDateAndTime) ?: return@run
            missingId = R.id.tvCarrierDevice
            val tvCarrierDevice = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCarrierDevice) ?: return@run
            missingId = R.id.tvCarrierGroup
            val tvCarrierGroup = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCarrierGroup) ?: return@run
            missingId = R.id.tvCarrierInitials
            val tvCarrierInitials = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCarrierInitials) ?: return@run
            missingId = R.id.tvCarrierName
            val tvCarrierName = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCarrierName) ?: return@run
            missingId = R.id.tvDialogHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogHeader) ?: return@run
            binding = CarrierDetailsBinding(
                root, btnBack, btnCallCarrier, btnClose,
                btnMessageCarrier, btnShowAllLocations, dialogBg, layBack, tvBatteryPercent,
                tvCarrierDateAndTime, tvCarrierDevice, tvCarrierGroup, tvCarrierInitials, tvCarrierName
            )
            // Returning from inside run skips the throw, which is reached only when some lookup
            // failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself may live on.
        binding = null

        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Null arguments give null, so nothing is posted. With arguments present, a missing key
        // reads as false, so only sheets without the back button post false.
        if (arguments?.getBoolean("ShowBackButton") == false) {
            // postValue hands the value to the main thread asynchronously, so observers see it
            // after this call returns.
            viewModel.historyLiveData.postValue(false)
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        // After super.onStart the view sits in the dialog. Its parent is stretched to full height,
        // and the as? cast skips this when there is no parent ViewGroup.
        super.onStart()
        (view?.parent as? ViewGroup)?.let { it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are assigned only inside the observer below, each time details arrive.
        var currentLat: Double
        var currentLon: Double

        observe(viewModel.detailsLiveData, this) { currentLocation ->
            viewModel.newCarrier = currentLocation
            // A missing record or coordinate falls back to 0.0. For example, latitude null and
            // longitude 24.1 request an update for (0.0, 24.1).
            currentLat = viewModel.newCarrier?.latitude ?: 0.0000
            currentLon = viewModel.newCarrier?.longitude ?: 0.0000
            viewModel.asyncLocationUpdate(currentLat, currentLon)
        }

        // Both observers get this fragment and a UiCallbackAdapter, told apart by index 0 and 1.
        observe(viewModel.addressLiveData, this, UiCallbackAdapter(this, 0))
        // The carrier's day loaded by "Show all locations" closes the sheet; a day left over from an earlier load does not.
        viewModel.routeDetailsLiveData.hasValue.set(false)
        observe(viewModel.routeDetailsLiveData, this, UiCallbackAdapter(this, 1))

        val carrierLatestLocationRecord = arguments?.getParcelable<CarrierLatestLocationRecord>("CarrierDetails")
        // This defaults to true only when there are no arguments at all; a Bundle without the key
        // yields false from getBoolean.
        val showBackButton = arguments?.getBoolean("ShowBackButton") ?: true
        // Without a record, no click handlers are installed and the texts keep their layout
        // values.
        carrierLatestLocationRecord?.let {
            ViewUtils.setVisible(binding!!.layBack, showBackButton)
            binding!!.btnClose.setOnClick(DismissClickHandler(this, 0))
            binding!!.btnBack.setOnClick(DismissClickHandler(this, 1))
            // The last argument selects the action per button: 0 for call, 1 for message, 2 for
            // show all locations.
            binding!!.btnCallCarrier.setOnClick(CarrierActionClickListener(this, carrierLatestLocationRecord, 0))
            binding!!.btnMessageCarrier.setOnClick(CarrierActionClickListener(this, carrierLatestLocationRecord, 1))
            binding!!.btnShowAllLocations.setOnClick(CarrierActionClickListener(this, carrierLatestLocationRecord, 2))
        }

        if (context != null) {
            carrierLatestLocationRecord?.let {
                val colorOldData = ContextCompat.getColor(requireContext(), R.color.carrier_text_color_old_data)
                val colorDefault = ContextCompat.getColor(requireContext(), R.color.carrier_text_color_default)
                val colorSOS = ContextCompat.getColor(requireContext(), R.color.carrier_text_color_sos)
                // This is an exhaustive when over MarkerType, and its one colour drives the name,
                // device and group text and the initials badge tint.
                val carrierColor = when (carrierLatestLocationRecord.markerType) {
                    MarkerType.OldData -> colorOldData
                    MarkerType.Default -> colorDefault
                    MarkerType.SOS -> colorSOS
                }
                val markerColor = ColorStateList.valueOf(carrierColor)
                binding!!.run {
                    tvCarrierName.text = carrierLatestLocationRecord.carrierName
                    tvCarrierInitials.backgroundTintList = markerColor
                    tvCarrierName.setTextColor(carrierColor)
                    tvCarrierDevice.setTextColor(carrierColor)
                    tvCarrierGroup.setTextColor(carrierColor)

                    // A null name leaves the initials text null.
                    tvCarrierInitials.text = carrierLatestLocationRecord.carrierName?.let { getInitials(it) }
                    tvCarrierDevice.text = carrierLatestLocationRecord.getDeviceName()
                    tvCarrierGroup.text = carrierLatestLocationRecord.getGroupName()
                    // The level is rounded to a whole percent, so 57.5 becomes "58%"; null shows
                    // an empty text.
                    tvBatteryPercent.text = carrierLatestLocationRecord.batteryLevel?.let { "${it.roundToInt()}%" } ?: ""
                    tvCarrierDateAndTime.text = carrierLatestLocationRecord.getDisplayTime(viewModel.timeZoneId)
                    // Calling needs a non-blank phone number and a non-tablet device, per the
                    // isTablet resource; messaging needs only the number.
                    ViewUtils.setVisible(btnCallCarrier, !carrierLatestLocationRecord.getPhoneNumber().isNullOrBlank() && !resources.getBoolean(R.bool.isTablet))
                    ViewUtils.setVisible(btnMessageCarrier, !carrierLatestLocationRecord.getPhoneNumber().isNullOrBlank())

                }

                // Manual coordinates take precedence, and each one falls back to its reported
                // value on its own.
                val latitude = carrierLatestLocationRecord.manualLat ?: carrierLatestLocationRecord.latitude
                val longitude = carrierLatestLocationRecord.manualLon ?: carrierLatestLocationRecord.longitude
                val carrierMapViewModel = viewModel
                // Restarts the lookup for the carrier's current position
                carrierMapViewModel.locationJob.cancel(null)
                // getPlace runs on the IO dispatcher, and the job is kept so the next run of this
                // code can cancel it first.
                carrierMapViewModel.locationJob = carrierMapViewModel.launch(Dispatchers.IO) {
                    carrierMapViewModel.getPlace(latitude, longitude)
                }
            }
        }
    }

    companion object {
        /** The sheet for [record]; [showAllLocations] shows its back button (opened from the team list). */
        fun newInstance(record: CarrierLatestLocationRecord, showAllLocations: Boolean) = CarrierDetailsDialogFragment().apply {
            // These keys must match the ones read in onViewCreated and onDismiss.
            arguments = Bundle().apply { putParcelable("CarrierDetails", record); putBoolean("ShowBackButton", showAllLocations) }
        }
    }
}
