/*
 * Shows three reporting-mode switches (regular, scheduled, SOS) and keeps them in step with the
 * stored reporting settings. onContentReady first collects the switches. If the stored
 * CanChangeSettings flag allows it, the method attaches a ReportingSwitchListener to each switch
 * and click handlers for the schedule editor and the interval dialog; otherwise it disables every
 * switch. An observer on reportingSettingsLiveData then checks the switch for the current
 * monitoring type, disables that switch while enabling the others, shows only the controls for
 * that type and refreshes the interval text. The switches list is shared with
 * ReportingSwitchListener through setOthersEnabled.
 */
package app.reporting

import android.content.Intent
import android.view.View
import com.obnenor.mobile.databinding.FragmentReportingSettingsBinding
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.support.CommonUtils
import util.ViewUtils.formatInterval
import util.onClick as setOnClick
import livedata.observeLiveData
import com.obnenor.mobile.data.local.app_settings.AppSettingsRepository
import com.obnenor.mobile.ui.home.settings.monitoring_period.daily_settings.ReportingDayDataSettingsActivity
import com.obnenor.mobile.ui.views.SettingsSwitch
import com.obnenor.mobile.utils.LocationMonitoringType

class MonitoringPeriodFragment : BaseFragment<SupportViewModel, FragmentReportingSettingsBinding>(
    SupportViewModel::class,bindingInflater = ReportingSettingsBindingInflater) {
    override val screenName: String get() =fragmentTag

    override fun getLoadingStyle(): BackBehavior =BackBehavior.Destroy

    private val fragmentTag = "MonitoringPeriodFragment"

    /**
     * Filled in onContentReady and read by setOthersEnabled; it stays empty when binding is null.
     */
    private val switches: ArrayList<SettingsSwitch> = arrayListOf()
    override fun onContentReady(isFirstInit: Boolean) {
        // Cleared first so that a repeated onContentReady does not add the same switches twice.
        switches.clear()
        binding?.let {
            switches.add(it.switchRegular)
            switches.add(it.switchSchedule)
            switches.add(it.switchSos)
        }

        // Changing settings is allowed unless the stored flag forbids it.
        if ((viewModel.appConfig as SettingsStore).prefs.getBoolean(PreferenceKey.CanChangeSettings.key, true)) {
            // Indexes 0, 1 and 2 select the regular, scheduled and SOS branches in
            // ReportingSwitchListener.
            binding?.switchRegular?.setOnCheckedChangeListener(ReportingSwitchListener(this, 0))
            binding?.switchSchedule?.setOnCheckedChangeListener(ReportingSwitchListener(this, 1))
            binding?.switchSos?.setOnCheckedChangeListener(ReportingSwitchListener(this, 2))
            binding?.btnEditScheduledReporting?.setOnClick {
                val context = requireContext()
                val intent = Intent(context, ReportingDayDataSettingsActivity::class.java)
                IntentConfigurator.invoke(intent)
                context.startActivity(intent, null)
            }
            with(binding) {
                this?.layRegularReportingInterval?.setOnClick {
                    // The dialog offers the repository's available intervals and preselects the
                    // stored one. On a pick, it writes the interval into a fresh read of
                    // reportingSettings and saves that through SettingsStore.
                    CommonUtils.createIntervalsDialog(
                        (viewModel.appSettingsRepository as AppSettingsRepository).settings.availableOptions.reportingInterval
                    ).apply {
                        selectedInterval = (viewModel.appConfig as SettingsStore).reportingSettings.reportingInterval
                        onIntervalSelected = { interval ->
                            val store = viewModel.appConfig as SettingsStore
                            val settings = store.reportingSettings
                            settings.reportingInterval = interval
                            SettingsStore.saveReportingSettings(store, settings)
                        }
                    }.show(
                        requireActivity().supportFragmentManager,
                        "BackgroundProminentDisclosureDialog"
                    )
                }
            }


        } else {
            // With changes forbidden, only the switches are disabled; the interval row and
            // schedule button get no click handler from this method.
            for (item in switches) {
                item.isEnabled = false
            }

        }
        // Null values are ignored. A monitoring type other than the three listed leaves the
        // switches and their enabled states unchanged but still hides both the interval row and
        // the schedule button.
        observeLiveData(viewModel.reportingSettingsLiveData,viewLifecycleOwner){
            if(it!=null){
                when(it.locationMonitoringType){
                    // Privacy is shown as SOS on and the other two off.
                    LocationMonitoringType.Privacy->{
                        binding?.switchRegular?.setCheckedWithoutAnimation(false)
                        binding?.switchSchedule?.setCheckedWithoutAnimation(false)
                        binding?.switchSos?.setCheckedWithoutAnimation(true)
                    }
                    LocationMonitoringType.Regular->{
                        binding?.switchRegular?.setCheckedWithoutAnimation(true)
                        binding?.switchSchedule?.setCheckedWithoutAnimation(false)
                        binding?.switchSos?.setCheckedWithoutAnimation(false)
                    }
                    LocationMonitoringType.Scheduled->{
                        binding?.switchRegular?.setCheckedWithoutAnimation(false)
                        binding?.switchSchedule?.setCheckedWithoutAnimation(true)
                        binding?.switchSos?.setCheckedWithoutAnimation(false)
                    }
                    else ->{

                    }
                }
                // The flag is read again on every update. The active switch is disabled, so it
                // cannot be turned off directly, only replaced by checking another; for example,
                // Regular disables switchRegular and enables switchSchedule and switchSos.
                if ((viewModel.appConfig as SettingsStore).prefs.getBoolean(PreferenceKey.CanChangeSettings.key, true)) {
                    when(it.locationMonitoringType){
                        LocationMonitoringType.Privacy->{
                            setOthersEnabled(binding?.switchSos)
                        }
                        LocationMonitoringType.Regular->{
                            setOthersEnabled(binding?.switchRegular)
                        }
                        LocationMonitoringType.Scheduled->{
                            setOthersEnabled(binding?.switchSchedule)
                        }
                        else ->{

                        }
                    }
                }

                // The interval row is shown only for Regular and the edit button only for
                // Scheduled; Privacy hides both.
                binding?.layRegularReportingInterval?.visibility = if(it.locationMonitoringType == LocationMonitoringType.Regular){
                    View.VISIBLE
                }else{ View.GONE }
                binding?.btnEditScheduledReporting?.visibility = if(it.locationMonitoringType == LocationMonitoringType.Scheduled){
                    View.VISIBLE
                }else{ View.GONE }

                // The interval comes from appConfig's reportingSettings, not from the observed
                // value.
                binding?.tvReportingIntervalValue?.text= formatInterval(requireContext(),(viewModel.appConfig as SettingsStore).reportingSettings.reportingInterval)

            }
        }
    }

    /**
     * Enables every collected switch except selected; a null selected enables all of them. Also
     * called from ReportingSwitchListener after a switch is checked.
     */
    fun setOthersEnabled(selected: SettingsSwitch?) {
        switches.forEach { item ->
            item.isEnabled = item != selected
        }
    }
}
