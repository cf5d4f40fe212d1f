/*
 * Login screen fragment using DeviceViewModel and the binding built by LoginEmailBindingInflater.
 * onContentReady styles the terms and privacy phrases as links, attaches the long press, text
 * change, radio and debounced button listeners, and selects the endpoint radio from app settings.
 * Button taps go through LoginEmailClickListener, which reads this fragment's binding and its
 * lazily created LoginViewModel.
 */
package app.loginemail

import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.ui.dialogs.FragmentViewModelLazy
import app.ui.login.LoginViewModel
import app.ui.settings.CheckedChangeListener
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.LoginFragmentBinding
import ui.settings.LongClickHandler
import util.ViewUtils

@StabilityInferred(parameters = 0)
class LoginEmailFragment() : BaseFragment<DeviceViewModel, LoginFragmentBinding>(DeviceViewModel::class, LoginEmailBindingInflater) {
  val fragmentTag = "LoginEmailFragment"
  /**
   * Created on first read with no locking, so it must only be read from one thread, here the click
   * handler on the main thread.
   */
  val loginViewModel: Lazy<LoginViewModel> = lazy(LazyThreadSafetyMode.NONE) { FragmentViewModelLazy(this, 8)() as LoginViewModel }

  /**
   * The screen name is the fixed tag string.
   */
  override val screenName: String
    get() = this.fragmentTag

  override fun getLoadingStyle(): BackBehavior {
    return BackBehavior.None
  }

  override fun onContentReady(firstLoad: Boolean) {
    val spannable = SpannableString(getString(R.string.login_terms_privacy))
    val termsText = getString(R.string.login_terms_text)
    val privacyText = getString(R.string.login_privacy_text)
    val typeface = ResourcesCompat.getFont(this.requireContext(), R.font.sofia_pro_bold)
    val color = ContextCompat.getColor(this.requireContext(), R.color.login_terms_link_color)
    // Both phrases share the font and color, and their actions do nothing, so tapping them styles
    // as a link but has no effect.
    ViewUtils.styleLink(spannable, termsText, typeface, color, EmptyAction.NO_OP)
    ViewUtils.styleLink(spannable, privacyText, typeface, color, EmptyAction.NO_OP_ALT)

    binding?.tvTerms?.let { tvTerms ->
      tvTerms.text = spannable
      // Without LinkMovementMethod the clickable spans receive no taps; the transparent highlight
      // hides the tap flash.
      tvTerms.movementMethod = LinkMovementMethod.getInstance()
      tvTerms.highlightColor = Color.TRANSPARENT
    }
    // Every binding access uses safe calls, so nothing is attached when the view is already gone.
    binding?.tvTM?.setOnLongClickListener(LongClickHandler(this, 1))
    binding?.etEmail?.setTextChangeListener(LoginTextChangeListener(this))
    binding?.rbProduction?.setOnCheckedChangeListener(CheckedChangeListener(this, 3))
    binding?.btnLogin?.let { btnLogin ->
      ViewUtils.setDebouncedClick(btnLogin, LoginEmailClickListener(this, 0))
    }
    binding?.btnForgotPass?.let { btnForgotPass ->
      ViewUtils.setDebouncedClick(btnForgotPass, LoginEmailClickListener(this, 1))
    }
    // Runs after the radio listener is attached above, so selecting the endpoint here can fire
    // that listener during setup if rbProduction's checked state changes.
    binding?.rgEndpoint?.check(
        if (viewModel.appSettings.isLiveEndpointEnabled()) R.id.rbProduction else R.id.rbQA
    )
  }

  companion object {
    @JvmField
    val DEFAULT_FLAG = 0
  }
}
