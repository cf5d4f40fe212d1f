/*
 * Packs many unrelated callbacks into one function object. The constructor fixes a kind, a target
 * and an extra value, and invoke casts its argument and both fields to the types that kind needs.
 * Kinds 0 and 1 start coroutines on the tracking service. Kinds 2, 3 and 6 react to views: they
 * save simulation options, return the map to regular mode, or open a carrier group. The remaining
 * kinds store a new PIN after checking it, update a day's reporting interval, cancel a handler
 * callback or release a mutex. Every call returns Unit.
 */
package app.alerts

import android.location.Location
import android.os.Handler
import android.view.View
import app.config.SettingKey
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository as AppSettings
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SettingsSwitch
import com.obnenor.mobile.ui.views.WarningPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import util.hide
import com.obnenor.mobile.databinding.DialogCarrierSimulationOptionsBinding
import app.carrier.map.CarrierMapViewModel
import app.carrier.map.LaunchMode
import app.events.CarrierGroup
import app.carrier.ui.GroupViewHolder
import app.profile.EditProfileFragment
import app.ui.dialogs.PinChangeDialog
import app.ui.dialogs.SimulationOptionsDialogFragment
import app.locationhistory.InvalidResult
import app.locationhistory.ValidResult
import app.locationhistory.ValidationResult
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore

class UiLambda(
    val kind: Int,
    val target: Any,
    val extra: Any?
) : (Any?) -> Any? {

    fun onLocation(loc: Location?) {
        when (kind) {
            0 -> {
                val svc = target as LocationTrackingForegroundService
                val b = extra as Boolean?
                svc.launch(Dispatchers.IO) { CheckOutCoroutine(svc, b).run() }
            }
            else -> {
                val svc = target as LocationTrackingForegroundService
                val ch = extra as Function1<Any?, Any?>
                // The success twin of CallbackFailureListener: the request ends and the callback gets the fix.
                svc.launch(Dispatchers.IO) { svc.finishRequest(); ch(loc) }
            }
        }
    }

    fun onView(v: View?) {
        when (kind) {
            2 -> {
                val dlg = target as SimulationOptionsDialogFragment
                val vc = dlg.viewModelLazy.value as CarrierMapViewModel
                val binding = extra as DialogCarrierSimulationOptionsBinding
                val checked = (binding.switchClustering as SettingsSwitch).isChecked
                (vc.appSettings() as AppSettings).setClusteringEnabled(checked)
                val vc1 = dlg.viewModelLazy.value as CarrierMapViewModel
                // Text that is empty or not a number stores 0, so "12a" gives 0 carriers.
                val amount = (binding.etCarriersAmount as LoginEditText).getText().toIntOrNull() ?: 0
                val editor = (vc1.appSettings() as AppSettings).preferences.edit()
                editor.putInt(SettingKey.SimulatedCarriersAmount.key, amount)
                // commit writes synchronously, so the value is stored before the cancel callback is dropped.
                editor.commit()
                dlg.onCancelCallback = null
                // The dialog is dismissed only if it exists and is showing; a null dialog is
                // skipped.
                if (dlg.dialog?.isShowing == true) dlg.dialog?.dismiss()
            }
            3 -> {
                val vc = target as CarrierMapViewModel
                // postValue queues the change for the main thread, so observers see Regular later,
                // not during this call.
                vc.launchMode.postValue(LaunchMode.Regular)
                val dlg = extra as WarningPopup
                dlg.hide()
            }
            else -> {
                val vc = target as Function1<CarrierGroup, Any?>
                val f = extra as GroupViewHolder
                // group!! throws if the holder has no bound group.
                vc.invoke(f.group!!)
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 share onLocation, which branches on kind again.
            0, 1 -> onLocation(p1 as Location?)
            // Kind 6 has no case of its own in onView and falls to its else branch.
            2, 3, 6 -> onView(p1 as View?)
            4 -> {
                val pin = p1 as String
                val fragment = target as EditProfileFragment
                // For example "1234" passes, while "123" or "12a4" yields InvalidResult and the
                // error dialog.
                val validatedPin = validatePin(pin)
                when (validatedPin) {
                    is InvalidResult -> fragment.showMessageDialog(
                        headerRes = R.string.dialog_error_header,
                        message = fragment.getString(validatedPin.messageRes),
                        buttonRes = R.string.close
                    )
                    is ValidResult -> {
                        val rpr = fragment.viewModel
                        val store = rpr.settings() as SettingsStore
                        val editor = store.preferences.edit()
                        editor.putString(PreferenceKey.UserPinCode.key, pin)
                        // apply writes to disk asynchronously, so the dialog closes without
                        // waiting for the write.
                        editor.apply()
                        (extra as PinChangeDialog).dismiss()
                        fragment.showMessageDialog(
                            headerRes = R.string.dialog_pin_code_changed_header,
                            buttonRes = R.string.okay
                        )
                    }
                }
            }
            5 -> {
                // Any Number is truncated to an Int, so 15.9 becomes 15.
                val interval = (p1 as Number).toInt()
                val dayData = target as DayData
                dayData.reportingInterval = interval
                val activity = extra as ReportingDayDataSettingsActivity
                // The DayData is changed in place first, then passed to the view model.
                activity.viewModel.updateDayData(dayData)
            }
            7 -> {
                (target as Handler).removeCallbacks(extra as Runnable)
            }
            8 -> {
                (target as Mutex).unlock(extra)
            }
            // The last kind marked a library's transfer session (library internals) that nothing in the app reaches.
            else -> {}
        }
        // Unit is returned for every kind, so callers never get a result value.
        return Unit
    }
}

/** A new PIN is valid with exactly the 4 digits the change PIN dialog asks for. */
fun validatePin(pin: String): ValidationResult =
    if (pin.length == 4 && pin.all { it.isDigit() }) ValidResult() else InvalidResult(R.string.dialog_change_pin_subheader)
