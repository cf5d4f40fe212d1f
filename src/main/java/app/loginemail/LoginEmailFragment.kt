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
import databinding.LoginFragmentBinding
import maps.loader.MapsInitializer
import ui.settings.LongClickHandler
import views.ViewUtils

@StabilityInferred(parameters = 0)
class LoginEmailFragment() : BaseFragment<Auth0Manager, LoginFragmentBinding>(Auth0Manager::class, LoginEmailBindingInflater) {
  val fragmentTag = "LoginEmailFragment"
  /**
   * NONE means creation is not synchronized, so first access must stay on one thread.
   */
  val loginViewModel: Lazy<LoginViewModel> = MapsInitializer.createLazy(LazyThreadSafetyMode.NONE, FragmentViewModelLazy(this, 8))

  override fun getScreenName(): String {
    return this.fragmentTag
  }

  override fun getLoadingStyle(): BackBehavior {
    return BackBehavior.None
  }

  /**
   * Every step is null-safe; with no binding all view setup is skipped.
   */
  override fun onContentReady(firstLoad: Boolean) {
    val spannable = SpannableString(getString(R.string.login_terms_privacy))
    val termsText = getString(R.string.login_terms_text)
    val privacyText = getString(R.string.login_privacy_text)
    val typeface = ResourcesCompat.getFont(this.requireContext(), R.font.sofia_pro_bold)
    val color = ContextCompat.getColor(this.requireContext(), R.color.login_terms_link_color)
    ViewUtils.appendClickableSpan(spannable, termsText, typeface, color, EmptyAction.NO_OP)
    ViewUtils.appendClickableSpan(spannable, privacyText, typeface, color, EmptyAction.NO_OP_ALT)

    binding?.tvTerms?.let { tvTerms ->
      tvTerms.text = spannable
      // LinkMovementMethod is needed for clickable spans to receive taps; the transparent
      // highlight hides the tap colour.
      tvTerms.movementMethod = LinkMovementMethod.getInstance()
      tvTerms.highlightColor = Color.TRANSPARENT
    }
    binding?.tvTM?.setOnLongClickListener(LongClickHandler(this, 1))
    binding?.etEmail?.setTextChangeListener(LoginTextChangeListener(this))
    binding?.rbProduction?.setOnCheckedChangeListener(CheckedChangeListener(this, 3))
    binding?.btnLogin?.let { btnLogin ->
      ViewUtils.click(btnLogin, LoginEmailClickListener(this, 0))
    }
    binding?.btnForgotPass?.let { btnForgotPass ->
      ViewUtils.click(btnForgotPass, LoginEmailClickListener(this, 1))
    }
    // Runs after the listeners are attached, so a change to rbProduction here still reaches its
    // check-change listener.
    binding?.rgEndpoint?.check(
        if (getViewModel().settingsRepository.isProductionEndpoint) R.id.rbProduction else R.id.rbQA
    )
  }

  companion object {
    @JvmField
    val DEFAULT_FLAG = 0
  }
}
