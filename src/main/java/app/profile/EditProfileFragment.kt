/*
 * Shows the signed-in user's profile: onContentReady fills the bound views from the view model's
 * SettingsStore and wires the logout, PIN change, password change and device-ID actions. The view
 * model class and EditProfileInflater are handed to BaseFragment, which supplies viewModel and
 * binding. Every view access goes through binding?., so when the binding is null each step is
 * silently skipped rather than failing.
 */
package app.profile

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.support.CommonUtils
import app.config.AuthDefaults
import app.config.LoginMode
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.dialog.LogoutCoroutine
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.ui.dialogs.ConfirmAction
import app.ui.dialogs.PinChangeDialog
import app.alerts.UiLambda
import util.ViewUtils
import util.setOnDoneAction
import livedata.observeLiveData
import kotlinx.coroutines.Dispatchers
import com.obnenor.mobile.R
import app.events.LoadingState as Loading
import com.obnenor.mobile.databinding.FragmentEditProfileBinding
import com.obnenor.mobile.ui.login.WebActivity
import ui.AddressTextWatcher

class EditProfileFragment : BaseFragment<ReportListViewModel, FragmentEditProfileBinding>(
    ReportListViewModel::class,
    EditProfileInflater
) {
    @JvmField
    val tag = "EditProfileFragment"

    override val screenName: String
        get() = tag

    override fun getLoadingStyle(): BackBehavior =
        BackBehavior.Destroy

    override fun onContentReady(
        configurationLost: Boolean
    ) {
        binding?.btnChangeAvatar?.visibility = View.GONE

        // settings() is cast to SettingsStore at each use, so any other implementation would throw
        // ClassCastException here and in the lines that follow.
        binding?.etDeviceId?.setText((viewModel.settings() as SettingsStore).getImei())
        binding?.tvUserEmailValue?.text = (viewModel.settings() as SettingsStore).getUserEmail()

        // Only the two listed modes change visibility; any other mode leaves the password group as
        // the layout declares it.
        when (AuthDefaults.DEFAULT_MODE) {
            LoginMode.EMAIL_PASSWORD -> {
                binding?.groupPassword?.visibility = View.VISIBLE
                binding?.tvUserPasswordValue?.transformationMethod = PasswordTransformationMethod()
                // A missing key yields the empty default, and a null result is also turned into an
                // empty string, so the masked field always receives text.
                binding?.tvUserPasswordValue?.text = (viewModel.settings() as SettingsStore).preferences
                    .getString(PreferenceKey.UserPassword.key, "") ?: ""
            }

            LoginMode.SSO -> {
                binding?.groupPassword?.visibility = View.GONE
            }

            else -> {

            }
        }

        binding?.btnLogOut?.let { view ->
            ViewUtils.setClickListener(view) {
                showSimpleDialog(
                    titleText = R.string.dialog_log_out_header,
                    closeButtonText = R.string.okay,
                    onRightClick = {
                        activity?.let {
                            viewModel.launch(Dispatchers.IO) { LogoutCoroutine(viewModel, it).run() }
                        }
                    }
                )
            }
        }

        binding?.btnChangePin?.let { view ->
            ViewUtils.setClickListener(view) {
                val pinChangeDialog = PinChangeDialog()
                pinChangeDialog.showPinDialog(
                    requireActivity(),
                    ConfirmAction.ChangePin,
                    { UiLambda(4, this, pinChangeDialog).invoke(it) }
                )
            }
        }

        binding?.btnChangePassword?.let { view ->
            ViewUtils.setClickListener(view) {
                // Opens WebActivity carrying the view model's change-password URL under the
                // "web_url" extra key.
                val intent = Intent(
                    requireContext(),
                    WebActivity::class.java
                )
                intent.putExtra(
                    "web_url",
                    viewModel.changePasswordUrl
                )
                startActivity(intent)
            }
        }

        binding?.etDeviceId?.let { view ->
            view.setOnDoneAction {
                binding?.etDeviceId?.clearFocus()
                // Focus is handed to the container so it lands somewhere other than the edit text
                // before the keyboard is hidden.
                binding?.constraint?.requestFocus()
                ViewUtils.hideKeyboard(this)
            }
        }

        binding?.etDeviceId?.addTextChangedListener(
            AddressTextWatcher(
                this,
                5
            )
        )

        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed; null
        // states are ignored.
        observeLiveData(viewModel.loadingState, viewLifecycleOwner) { loading: Loading? ->
            if (loading != null) {
                showLoading(loading.isLoading)
            }
        }
    }
}
