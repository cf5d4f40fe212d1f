/*
 * Bottom sheet for picking a map type and switching map layers, acting on a CarrierMapViewModel
 * shared with the host activity. onCreateView inflates the layout, checks every required view and
 * keeps the ones it needs in a MapTypeBinding; onViewCreated then wires the clicks to the view
 * model. Clicks only send requests: the highlight of each option is repainted by bindState from
 * the view model's MapState, once directly and again on every LiveData update. The binding exists
 * only between onCreateView and onDestroyView.
 */
package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.carrier.map.CarrierMapViewModel
import com.obnenor.mobile.databinding.MapTypeBinding
import livedata.observeLiveData
import app.carrier.map.MapLayer
import app.carrier.map.MapState
import app.carrier.map.MapType
import util.setSafeClickListener as setSafeOnClickListener

class MapTypeDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; onViewCreated and bindState dereference it
     * with !!, so they must run only while the view exists.
     */
    var binding: MapTypeBinding? = null
    /**
     * Scoped to the activity, so any other screen that asks the activity's provider for
     * CarrierMapViewModel gets this same instance; the unsynchronized lazy relies on being reached
     * from the main thread.
     */
    val viewModel: CarrierMapViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[CarrierMapViewModel::class.java]
    }
    /**
     * Passed unchanged to every toggleLayer call; it stays at 0,0 unless the caller sets it before
     * a layer button is pressed.
     */
    var defaultLocation: LatLng = LatLng(0.0, 0.0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(DEFAULT_STYLE, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_map_type, null, false)

        // Fails the same way a generated view binding does when a view is missing
        fun missingView(id: Int): Nothing {
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // Views like this one, whose result is discarded, are still required: a missing id throws,
        // naming the resource.
        ViewBindings.findChildViewById<View>(rootView, R.id.bottomDivider)
            ?: missingView(R.id.bottomDivider)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnBikePaths)
            ?: missingView(R.id.btnBikePaths)
        val btnClose = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnClose)
            ?: missingView(R.id.btnClose)
        val btnMapDefault = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnMapDefault)
            ?: missingView(R.id.btnMapDefault)
        val btnMapHybrid = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnMapHybrid)
            ?: missingView(R.id.btnMapHybrid)
        val btnMapSatellite = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnMapSatellite)
            ?: missingView(R.id.btnMapSatellite)
        val btnPredator = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnPredator)
            ?: missingView(R.id.btnPredator)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnStreetView)
            ?: missingView(R.id.btnStreetView)
        val btnTraffic = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnTraffic)
            ?: missingView(R.id.btnTraffic)
        val btnTransport = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnTransport)
            ?: missingView(R.id.btnTransport)
        ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.btnWeather)
            ?: missingView(R.id.btnWeather)
        ViewBindings.findChildViewById<View>(rootView, R.id.dialogBg)
            ?: missingView(R.id.dialogBg)
        // The layout root must be a ConstraintLayout; any other root type fails this cast.
        val root = rootView as ConstraintLayout
        ViewBindings.findChildViewById<View>(rootView, R.id.topDivider)
            ?: missingView(R.id.topDivider)
        ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvDialogHeader)
            ?: missingView(R.id.tvDialogHeader)
        val tvLayerPredator = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvLayerPredator)
            ?: missingView(R.id.tvLayerPredator)
        ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvLayersHeader)
            ?: missingView(R.id.tvLayersHeader)
        val tvMapDefault = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvMapDefault)
            ?: missingView(R.id.tvMapDefault)
        val tvMapHybrid = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvMapHybrid)
            ?: missingView(R.id.tvMapHybrid)
        val tvMapSatellite = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvMapSatellite)
            ?: missingView(R.id.tvMapSatellite)
        ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvMapTypeHeader)
            ?: missingView(R.id.tvMapTypeHeader)
        val tvTrafficText = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvTrafficText)
            ?: missingView(R.id.tvTrafficText)
        val tvTransport = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.tvTransport)
            ?: missingView(R.id.tvTransport)

        // Arguments are positional, so their order has to match MapTypeBinding's constructor
        // parameters; swapping two views of the same type would still compile.
        binding = MapTypeBinding(
            root, btnClose, btnMapDefault, btnMapHybrid, btnMapSatellite, btnPredator,
            btnTraffic, btnTransport, tvLayerPredator, tvMapDefault, tvMapHybrid,
            tvMapSatellite, tvTrafficText, tvTransport
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super; from here until the next onCreateView, code that reads binding!!
        // must not run.
        binding = null
        super.onDestroyView()
    }

    /**
     * Stretches the container that holds this view to full height; if the view has no parent, or
     * the parent is not a ViewGroup, the safe cast makes this a no-op.
     */
    override fun onStart() {
        super.onStart()
        (view?.parent as? ViewGroup)?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Map type buttons replace the current type, while the three layer buttons toggle a layer
        // on or off; none of them touch the views, the highlight changes only when a new MapState
        // reaches bindState.
        binding!!.apply {
            btnMapDefault.setSafeOnClickListener {
                viewModel.setMapType(MapType.Normal)
            }
            btnMapSatellite.setSafeOnClickListener {
                viewModel.setMapType(MapType.Satellite)
            }
            btnMapHybrid.setSafeOnClickListener {
                viewModel.setMapType(MapType.Hybrid)
            }
            btnPredator.setSafeOnClickListener {
                // The predator layer is toggled through MapLayer.Predator, but bindState reads its
                // state with hasPredatorLayer() rather than isLayerEnabled.
                viewModel.toggleLayer(MapLayer.Predator, defaultLocation)
            }
            btnTraffic.setSafeOnClickListener {
                viewModel.toggleLayer(MapLayer.Traffic, defaultLocation)
            }
            btnTransport.setSafeOnClickListener {
                viewModel.toggleLayer(MapLayer.Transit, defaultLocation)
            }
            btnClose.setSafeOnClickListener {
                // The state-loss variant does not throw if the activity has already saved its
                // state.
                dismissAllowingStateLoss()
            }
        }
        // Every MapState posted to the view model's LiveData repaints the options, keeping the
        // highlights in step with changes made here or elsewhere.
        observeLiveData(viewModel.mapStateLiveData, this) { mapState ->
            bindState(mapState)
        }
        // Paints the current state right away instead of waiting for a LiveData delivery; a null
        // state is ignored by bindState.
        bindState(viewModel.mapState)
    }

    /**
     * Repaints all six options from one MapState: a selected option gets the border drawable and
     * the selected text color, any other gets no background (resource 0) and the plain text color.
     * The three map types are exclusive, being compared with mapType, while the layers are
     * independent. For example, mapType Satellite with Traffic on borders btnMapSatellite and
     * btnTraffic and clears the other four.
     */
    fun bindState(mapState: MapState?) {
        if (mapState == null) {
            return
        }
        binding!!.apply {
            btnMapDefault.setBackgroundResource(if (mapState.mapType == MapType.Normal) R.drawable.bg_map_type_border else 0)
            btnMapSatellite.setBackgroundResource(if (mapState.mapType == MapType.Satellite) R.drawable.bg_map_type_border else 0)
            btnMapHybrid.setBackgroundResource(if (mapState.mapType == MapType.Hybrid) R.drawable.bg_map_type_border else 0)
            btnPredator.setBackgroundResource(if (mapState.hasPredatorLayer()) R.drawable.bg_map_type_border else 0)
            btnTraffic.setBackgroundResource(
                if (mapState.isLayerEnabled(MapLayer.Traffic)) R.drawable.bg_map_type_border else 0
            )
            btnTransport.setBackgroundResource(
                if (mapState.isLayerEnabled(MapLayer.Transit)) R.drawable.bg_map_type_border else 0
            )
            // Colors are resolved through requireContext(), so this part needs the fragment to be
            // attached.
            tvMapDefault.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.mapType == MapType.Normal) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
            tvMapSatellite.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.mapType == MapType.Satellite) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
            tvMapHybrid.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.mapType == MapType.Hybrid) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
            tvLayerPredator.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.hasPredatorLayer()) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
            tvTrafficText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.isLayerEnabled(MapLayer.Traffic)) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
            tvTransport.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (mapState.isLayerEnabled(MapLayer.Transit)) R.color.dialog_selected_text_color else R.color.dialog_text_color
                )
            )
        }
    }

    companion object {
        private const val DEFAULT_STYLE = DialogFragment.STYLE_NORMAL
    }
}
