/*
 * A dialog that shows the clustering setting and the simulated carriers amount from app settings,
 * and stores the switch state when the right button is tapped. onCreateView builds the binding by
 * hand and fails by naming the first missing view. onViewCreated then reads settings through the
 * CarrierMapViewModel supplied by the lazy and wires the button.
 */
package app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.carrier.map.CarrierMapViewModel
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository as AppSettings
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SettingsSwitch
import app.config.SettingKey
import com.obnenor.mobile.databinding.DialogCarrierSimulationOptionsBinding as PinDialogBinding
import util.onClick as setOnClick

class SimulationOptionsDialogFragment : AppCompatDialogFragment() {

    /**
     * This is non-null only between onCreateView and onDestroyView, which the binding!! in
     * onViewCreated relies on.
     */
    var binding: PinDialogBinding? = null

    /**
     * Callers may set this; the save click clears it to null before dismissing.
     */
    var onCancelCallback: (() -> Unit)? = null

    /**
     * Index 1 lies in 0..7, so the lazy yields CarrierMapViewModel and the casts below hold. It is
     * resolved on first read through the fragment's activity.
     */
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentViewModelLazy(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set before onCreateDialog builds the dialog, so the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.SimpleDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_carrier_simulation_options, null, false)
        // Id of the view that is looked up; reported when it is missing
        var missingId = R.id.btnRight
        // Lookups run in order, and the first failure leaves run with missingId pointing at that
        // view for the exception below.
        run {
            val btnRight = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.btnRight) ?: return@run
            missingId = R.id.etCarriersAmount
            val etCarriersAmount = ViewBindings.findChildViewById<LoginEditText>(view, R.id.etCarriersAmount) ?: return@run
            missingId = R.id.switchClustering
            val switchClustering = ViewBindings.findChildViewById<SettingsSwitch>(view, R.id.switchClustering) ?: return@run
            missingId = R.id.tvDialogDescription
            val tvDialogDescription = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogDescription) ?: return@run
            missingId = R.id.tvDialogTitle
            val tvDialogTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogTitle) ?: return@run
            // A root of another type throws ClassCastException instead.
            val root = view as ConstraintLayout
            binding = PinDialogBinding(root, btnRight, etCarriersAmount, switchClustering, tvDialogDescription, tvDialogTitle)
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Releases the views on destroy, since the fragment may outlive them.
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            switchClustering.isChecked =
                ((viewModelLazy.value as CarrierMapViewModel).appSettings() as AppSettings).isClusteringEnabled()
            switchClustering.isEnabled = true
            val appSettings = (viewModelLazy.value as CarrierMapViewModel).appSettings() as AppSettings
            // An absent SimulatedCarriersAmount preference reads as 0, so the field shows "0".
            etCarriersAmount.setText(
                appSettings.prefs.getInt(SettingKey.SimulatedCarriersAmount.key, 0).toString()
            )
            with(btnRight) {
                // The button is made visible here, whatever the layout sets.
                visibility = View.VISIBLE
                // The click writes only the switch state to settings, drops the cancel callback
                // and closes the dialog.
                setOnClick {
                    ((viewModelLazy.value as CarrierMapViewModel).appSettings() as AppSettings)
                        .setClusteringEnabled(switchClustering.isChecked)


                    onCancelCallback = null
                    dismiss()
                }
            }
        }
    }
}
