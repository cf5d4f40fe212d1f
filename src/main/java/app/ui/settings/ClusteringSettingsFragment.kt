/*
 * Settings screen with one switch bound to the clustering flag in the app settings. Its binding
 * comes from ClusteringSettingsInflater, and toggles go through CheckedChangeListener case 0.
 */
package app.ui.settings

import app.dialog.BaseFragment
import com.obnenor.mobile.databinding.FragmentClusteringSettingsBinding

/**
 * ClusteringSettingsFragment class, extends [BaseFragment]
 *
 */
class ClusteringSettingsFragment : BaseFragment<OnboardingViewModel, FragmentClusteringSettingsBinding>(
    OnboardingViewModel::class,
    ClusteringSettingsInflater) {

    private val DEBUG_DEVICE: String = "ClusteringSettingsFragment"

    override val screenName: String
        get() = DEBUG_DEVICE

    override fun onContentReady(savedInstanceState: Boolean) {
        binding?.let {
            val contentID = viewModel.appSettings.clusteringEnabled
            with(it) {
                // The saved state is applied before the listener is attached, so this initial
                // setting does not run the handler or its dialog.
                switchClustering.isChecked = contentID

                with(switchClustering) {
                    isEnabled = true
                setOnCheckedChangeListener(
                    app.ui.settings.CheckedChangeListener(
                        this@ClusteringSettingsFragment,
                        0))
                }
            }
        }
    }
}
