/*
 * Handles check changes on the three reporting switches, chosen by index. Checking a switch stores
 * its monitoring type and disables that switch through setOthersEnabled. Unchecking stores a
 * fallback type, Privacy for the first two and Regular for SOS, and leaves the enabled states
 * alone.
 */
package app.reporting

import android.widget.CompoundButton
import app.prefs2.SettingsStore
import com.obnenor.mobile.utils.LocationMonitoringType

class ReportingSwitchListener(private val fragment: MonitoringPeriodFragment,private val index: Int)  : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // Indexes match those given in MonitoringPeriodFragment: 0 is switchRegular, 1 is
        // switchSchedule, and any other value is treated as switchSos.
        when (index) {
            0 -> {
                (fragment.viewModel.appConfig as SettingsStore).setLocationMonitoringType(
                    if(isChecked) LocationMonitoringType.Regular else LocationMonitoringType.Privacy
                )
                if(isChecked){
                    fragment.setOthersEnabled((fragment.binding)?.switchRegular)
                }
            }
            1 -> {
                (fragment.viewModel.appConfig as SettingsStore).setLocationMonitoringType(
                    if (isChecked) LocationMonitoringType.Scheduled else LocationMonitoringType.Privacy
                )
                if(isChecked){
                    fragment.setOthersEnabled((fragment.binding)?.switchSchedule)
                }
            }
            else -> {
                (fragment.viewModel.appConfig as SettingsStore).setLocationMonitoringType(
                    if(isChecked) LocationMonitoringType.Privacy else LocationMonitoringType.Regular)
                if(isChecked){
                    fragment.setOthersEnabled((fragment.binding)?.switchSos)
                }
            }
        }

    }

}
