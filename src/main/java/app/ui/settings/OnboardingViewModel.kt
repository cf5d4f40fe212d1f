package app.ui.settings

import app.dialog.BaseViewModel

/** The clustering settings screen's view model: the switch is the app settings' clusteringEnabled. */
class OnboardingViewModel : BaseViewModel()
