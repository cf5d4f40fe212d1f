/*
 * Inflates the splash layout without a parent and builds its binding, checking first that the logo
 * and progress bar children exist.
 */
package ui.splash

import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.ActivityFirstBinding

object FirstBindingInflater : Function1<LayoutInflater, ActivityFirstBinding> {
    override fun invoke(layoutInflater: LayoutInflater): ActivityFirstBinding {
        val view = layoutInflater.inflate(R.layout.activity_first, null, false)

        // Id of the first child view that could not be found
        var missingId = R.id.ivAppLogo
        // The logo is only checked for presence; the binding keeps just the root and the progress
        // bar.
        if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivAppLogo) != null) {
            missingId = R.id.pbSplashLoading
            val pbSplashLoading = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbSplashLoading)
            if (pbSplashLoading != null) {
                // The layout root must be a ConstraintLayout, or this cast throws.
                return ActivityFirstBinding(view as ConstraintLayout, pbSplashLoading)
            }
        }

        // The message names the first child that was not found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
