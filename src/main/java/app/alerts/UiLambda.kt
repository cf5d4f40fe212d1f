package app.alerts

import android.location.Location
import android.view.View
import appsettings.AppSettingKey
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.app_settings.AppSettings
import com.obnenor.mobile.data.local.model.reporting_settings.DayData
import com.obnenor.mobile.location.LocationTrackingForegroundService
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SettingsSwitch
import com.obnenor.mobile.ui.views.WarningPopup
import core.DispatcherProvider
import core.ViewExtensions
import databinding.SimulationSettingsBinding
import daysettings.ReportingDayViewModel
import dialogs.ChangePinDialog
import dialogs.SimulationSettingsDialog
import dispatch.LooperDispatcher
import groupmodel.Group
import groups.GroupFragment
import helpers.AppHelpers
import sync.MutexHandle
import main.MainViewModel
import main.PopupState
import pincode.PinCodeFragment
import pincode.PinCodeViewModel
import results.Invalid
import results.Valid
import settings.SettingsKey
import app.prefs2.SettingsStore
import state.FailureMarker
import text.StringParsing
import transfer.TransferSession

/**
 * One function object whose behaviour is chosen by kind, with target and extra cast to the types
 * that kind expects. Kinds 0 and 1 take a location, kinds 2, 3 and 6 take a view, and the rest are
 * handled in invoke.
 */
class UiLambda(
    val kind: Int,
    val target: Any,
    val extra: Any?
) : (Any?) -> Any? {

    /**
     * Kind 0 starts a check-out with extra as the success flag. Any other kind starts a location
     * update with extra as its callback. Both run on the background dispatcher.
     */
    fun onLocation(loc: Location?) {
        when (kind) {
            0 -> {
                val svc = target as LocationTrackingForegroundService
                val b = extra as Boolean?
                AppHelpers.launch(svc, DispatcherProvider.background) { CheckOutCoroutine(svc, b).run() }
            }
            else -> {
                val svc = target as LocationTrackingForegroundService
                val ch = extra as Function1<Any?, Any?>
                AppHelpers.launch(svc, DispatcherProvider.background) { LocationUpdateCoroutine(svc, loc, ch).run() }
            }
        }
    }

    fun onView(v: View?) {
        when (kind) {
            2 -> {
                val dlg = target as SimulationSettingsDialog
                val vc = dlg.viewModel.value
                val binding = extra as SimulationSettingsBinding
                val checked = (binding.settingsSwitch as SettingsSwitch).isChecked
                (vc.appSettings() as AppSettings).setSimulationEnabled(checked)
                val vc1 = dlg.viewModel.value
                // Empty or non-numeric input is saved as 0 carriers.
                val amount = StringParsing.toIntOrNull((binding.carriersInput as LoginEditText).text) ?: 0
                val editor = (vc1.appSettings() as AppSettings).preferences.edit()
                editor.putInt(AppSettingKey.SimulatedCarriersAmount.key, amount)
                // commit writes synchronously, so the value is stored before onSaved runs.
                editor.commit()
                dlg.onSaved?.invoke()
                // Dismisses only a dialog that is still showing.
                if (dlg.dialog?.isShowing == true) dlg.dialog?.dismiss()
            }
            3 -> {
                val vc = target as MainViewModel
                vc.popupState.postValue(PopupState.Regular)
                val dlg = extra as WarningPopup
                ViewExtensions.hide(dlg)
            }
            else -> {
                val vc = target as Function1<Group, Any?>
                val f = extra as GroupFragment
                vc.invoke(f.group)
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0, 1 -> onLocation(p1 as Location?)
            2, 3, 6 -> onView(p1 as View?)
            4 -> {
                val pin = p1 as String
                val fragment = target as PinCodeFragment
                val validatedPin = AppHelpers.validatePin(pin)
                // An invalid pin shows an error and leaves the change dialog open. A valid pin is
                // stored with apply, which writes in the background, before the dialog closes.
                when (validatedPin) {
                    is Invalid -> fragment.showMessageDialog(
                        headerRes = R.string.dialog_error_header,
                        message = validatedPin.message,
                        buttonRes = R.string.close
                    )
                    is Valid -> {
                        val rpr = fragment.viewModel() as PinCodeViewModel
                        val store = rpr.settingsStore() as SettingsStore
                        val editor = store.preferences.edit()
                        editor.putString(SettingsKey.UserPinCode.key, pin)
                        editor.apply()
                        (extra as ChangePinDialog).dismiss()
                        fragment.showMessageDialog(
                            headerRes = R.string.dialog_pin_code_changed_header,
                            buttonRes = R.string.okay
                        )
                    }
                }
            }
            5 -> {
                // Any Number is accepted; toInt drops a fractional part, so 15.9 becomes 15.
                val interval = (p1 as Number).toInt()
                val dayData = target as DayData
                dayData.reportingInterval = interval
                val activity = extra as ReportingDayDataSettingsActivity
                (activity.viewModel() as ReportingDayViewModel).updateDayData(dayData)
            }
            7 -> {
                (target as LooperDispatcher).handler.removeCallbacks(extra as Runnable)
            }
            8 -> {
                (target as MutexHandle).unlock(extra)
            }
            else -> {
                val session = target as TransferSession
                val marker = extra as FailureMarker
                // Marking while holding the session's monitor makes it ordered with other code
                // that synchronizes on the same session.
                synchronized(session) {
                    marker.mark()
                }
            }
        }
        // Every kind returns Unit.
        return Unit
    }
}
