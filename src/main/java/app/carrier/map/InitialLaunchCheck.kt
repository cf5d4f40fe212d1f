package app.carrier.map

import com.obnenor.mobile.ui.home.HomeActivity
import com.obnenor.mobile.ui.views.WarningPopup
import kotlinx.coroutines.CoroutineScope
import util.hide
import util.show
import permissions.PermissionRequest
import app.prefs2.PreferenceKey

/**
 * Shows the launch warning popup, unless this is an initial launch without a
 * previous login (then the launch is marked as regular), and afterwards clears
 * the initial launch flag.
 */
class InitialLaunchCheck(
  val activity: HomeActivity,
  val launchArgs: Pair<Int?, Any?>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel
        // The popup is skipped only when there is popup text, this is the initial launch, and no
        // previous login is stored.
        if (launchArgs?.first != null && isInitialLaunch(viewModel) && !hadPreviousLogin(viewModel)) {
            // Initial launch without a previous login: no popup
            viewModel.launchMode.postValue(LaunchMode.Regular)
        } else {
            val warningPopup: WarningPopup = activity.binding.warningPopup
            // Without popup text the popup is hidden, and the initial launch flag is still cleared
            // below.
            if (launchArgs?.first == null) {
                warningPopup.hide()
            } else {
                val second = launchArgs.second
                warningPopup.apply {
                    // A PermissionRequest payload gets a button that runs its permission action;
                    // any other payload uses PopupLambda.
                    val action = if (second is PermissionRequest) {
                        WarningPopupLambda(activity, second, this)
                    } else {
                        PopupLambda(3, viewModel, this)
                    }
                    show()
                    setButtonAction(action)
                    setText(launchArgs.first!!)
                }
            }
        }
        // This runs on every path, so later launches never take the initial-launch branch.
        finishLaunch(viewModel=viewModel)
    }

  /**
   * A missing flag counts as an initial launch.
   */
  private fun isInitialLaunch(viewModel: CarrierMapViewModel): Boolean =
    viewModel.settingsStore.sharedPreferences.getBoolean(PreferenceKey.InitialLaunchFlag.key, true)

  private fun hadPreviousLogin(viewModel: CarrierMapViewModel): Boolean {
    val value = viewModel.settingsStore.sharedPreferences.getString(PreferenceKey.HadPreviousLogin.key, null)
    // The value is stored as a string; a missing value or anything other than "true" (any case)
    // means no previous login.
    return value?.toBoolean() ?: false
  }

  private fun finishLaunch(viewModel: CarrierMapViewModel) {
    // Clear the initial launch flag once the launch has been handled
    if (isInitialLaunch(viewModel)) {
      val editor = viewModel.settingsStore.sharedPreferences.edit()
      editor.putBoolean(PreferenceKey.InitialLaunchFlag.key, false)
      editor.apply()
    }
  }
}
