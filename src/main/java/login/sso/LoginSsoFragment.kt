/*
 * Sets up the SSO login screen. The terms and privacy text gets clickable, styled links. The
 * long-press, environment-toggle and login-button handlers are wired by id to this fragment. The
 * endpoint radio group starts from the saved live-endpoint setting.
 */
package login.sso

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import app.dialog.BackBehavior
import app.dialog.BaseFragment
import app.ui.callbacks.DispatchLambda
import app.ui.login.LoginViewModel
import app.ui.settings.CheckedChangeListener
import com.obnenor.mobile.R
import ui.settings.LongClickHandler
import util.ViewUtils
import com.obnenor.mobile.databinding.FragmentLoginSsoBinding
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class LoginSsoFragment : BaseFragment<LoginViewModel, FragmentLoginSsoBinding>(
    LoginViewModel::class, LoginSsoBindingInflater
){
    /**
     * This screen uses BackBehavior.None as its loading style.
     */
    override fun getLoadingStyle(): BackBehavior = BackBehavior.None
    override val screenName: String
        get() = TAG


    override fun onContentReady(isFirstLoad: Boolean) {

        // Terms and privacy parts of the text become clickable spans
        val full = getString(R.string.login_terms_privacy)
        val terms = getString(R.string.login_terms_text)
        val privacy = getString(R.string.login_privacy_text)


        val medium = ResourcesCompat.getFont(requireContext(), R.font.sofia_pro_bold)
        val linkColor =
            ContextCompat.getColor(requireContext(), R.color.login_terms_link_color)

        val text = SpannableString(full)
        // Each styleLink call marks the given substring of text with the bold font, the link color
        // and the UnitAction run on tap.
        ViewUtils.styleLink(text, terms, medium, linkColor, UnitAction.TERMS_ACTION)
        ViewUtils.styleLink(text, privacy, medium, linkColor, UnitAction.PRIVACY_ACTION)

        // Every binding access is a safe call, so a cleared binding skips the step instead of
        // crashing.
        _binding?.tvTerms?.apply {
            setText(text)
            // Without LinkMovementMethod the clickable spans would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            // A highlight color of 0 is transparent, so a tapped link shows no selection
            // highlight.
            highlightColor = 0
        }


        _binding?.tvTM?.setOnLongClickListener(LongClickHandler(this, 2))


        _binding?.rbProduction?.setOnCheckedChangeListener(CheckedChangeListener(this, 4))

        _binding?.ssoLogin?.let { ViewUtils.setDebouncedClick(it, DispatchLambda(this, 5)) }

        // Initialize environment from persisted setting
        _binding?.rgEndpoint?.let {
            // The rbProduction listener is attached above this call, so check() fires it whenever
            // the production button's checked state changes.
            val isLive = viewModel.appSettings.isLiveEndpointEnabled()
            it.check(if (isLive) R.id.rbProduction else R.id.rbQA)
        }

    }

    companion object {
        const val TAG = "LoginSsoFragment"
    }

}
