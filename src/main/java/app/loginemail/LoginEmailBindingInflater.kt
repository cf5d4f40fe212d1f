/*
 * Inflates the email login layout and builds its LoginFragmentBinding by looking up each required
 * child view by id. Before every lookup the id is stored in missingId, and a failed lookup leaves
 * the run block at once, so the shared error path names the first absent view. Several views, such
 * as the logo and some labels, are only checked for presence and not passed on. LoginEmailFragment
 * hands this object to BaseFragment as its binding inflater.
 */
package app.loginemail

import android.view.LayoutInflater
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.databinding.LoginFragmentBinding

object LoginEmailBindingInflater : (LayoutInflater) -> LoginFragmentBinding {
  override fun invoke(inflater: LayoutInflater): LoginFragmentBinding {
    // Inflated with no parent and not attached, so the root is returned detached for the caller to
    // place.
    val view = inflater.inflate(R.layout.fragment_login_email, null, false)
    // id of the first required view that could not be found
    var missingId = R.id.btnForgotPass
    // Any return@run jumps to the shared exception below, while the return at the end of the block
    // leaves invoke with the binding.
    run {
      val btnForgotPass = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.btnForgotPass) ?: return@run
      missingId = R.id.btnLogin
      val btnLogin = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnLogin) ?: return@run
      missingId = R.id.etDeviceId
      val etDeviceId = ViewBindings.findChildViewById<LoginEditText>(view, R.id.etDeviceId) ?: return@run
      missingId = R.id.etEmail
      val etEmail = ViewBindings.findChildViewById<LoginEditText>(view, R.id.etEmail) ?: return@run
      missingId = R.id.etPassword
      val etPassword = ViewBindings.findChildViewById<LoginEditText>(view, R.id.etPassword) ?: return@run
      missingId = R.id.imgAppLogo
      // Presence is enforced, but the found view is discarded and not stored in the binding.
      ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.imgAppLogo) ?: return@run
      missingId = R.id.rbProduction
      val rbProduction = ViewBindings.findChildViewById<AppCompatRadioButton>(view, R.id.rbProduction) ?: return@run
      missingId = R.id.rbQA
      val rbQA = ViewBindings.findChildViewById<AppCompatRadioButton>(view, R.id.rbQA) ?: return@run
      missingId = R.id.rgEndpoint
      val rgEndpoint = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rgEndpoint) ?: return@run
      missingId = R.id.tvDeviceId
      val tvDeviceId = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDeviceId) ?: return@run
      missingId = R.id.tvEmail
      ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvEmail) ?: return@run
      missingId = R.id.tvHeader
      ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvHeader) ?: return@run
      missingId = R.id.tvPassword
      ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvPassword) ?: return@run
      missingId = R.id.tvSubheader
      ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSubheader) ?: return@run
      missingId = R.id.tvTM
      val tvTm = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTM) ?: return@run
      missingId = R.id.tvTerms
      val tvTerms = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTerms) ?: return@run
      // The root must be a ScrollView, and these twelve views must match the binding constructor's
      // parameter order exactly.
      return LoginFragmentBinding(view as ScrollView, btnForgotPass, btnLogin, etDeviceId, etEmail, etPassword, rbProduction, rbQA, rgEndpoint, tvDeviceId, tvTm, tvTerms)
    }
    // Reached only after a lookup returned null; missingId then holds that view's id, which is
    // turned into its resource name for the message.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }
}
