/*
 * Provides a base activity that inflates a view binding, obtains a typed view model and styles the
 * system bars before handing control to the subclass. onCreate runs in a fixed order: it sets the
 * binding root as content, makes the status bar transparent with dark icons, calls initScreen,
 * starts observing the view model's networkError, and then settles the orientation. Network errors
 * and other simple messages appear as dialog fragments that CommonUtils.createDialogFragment
 * builds and that are shown under the tag "SimpleAlertDialog".
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import di.FragmentViewModelHelper.lazyViewModel
import livedata.observeLiveData
import app.support.CommonUtils
import com.obnenor.mobile.R
import app.alerts3.NetworkError
import kotlin.reflect.KClass

abstract class BaseActivity<VM : BaseViewModel, B : ViewBinding>(
    layout: Int,
    vmType: KClass<VM>,
    private val bindingInflater: (LayoutInflater) -> B
) : AppCompatActivity(layout) {
    val viewModel: VM by lazyViewModel(vmType)
    /**
     * Inflated on first read, which is the setContentView call in onCreate; every later read
     * returns that same instance.
     */
    val binding: B by lazy { bindingInflater(layoutInflater) }

    /**
     * Called once per onCreate, after the content view and bar styling are in place;
     * reconstructing is true when the activity is being recreated from saved state, for example
     * after a rotation.
     */
    protected abstract fun initScreen(reconstructing: Boolean)

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Before Android 11 (API 30) the bars are styled with window flags and systemUiVisibility;
        // from API 30 on, WindowInsetsController replaces them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar
                // while the reported insets stay fixed, and LIGHT_STATUS_BAR gives dark icons on
                // the transparent bar.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else {
            window?.apply {
                insetsController?.apply {
                    // Because the value equals the mask, each call turns on only that one
                    // appearance bit, which gives dark icons on the status bar and the navigation
                    // bar.
                    setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS)
                    setSystemBarsAppearance(APPEARANCE_LIGHT_NAVIGATION_BARS, APPEARANCE_LIGHT_NAVIGATION_BARS)
                    // With decor fitting off, content is drawn edge to edge and layouts must apply
                    // the bar insets themselves; this step runs only when insetsController is
                    // non-null.
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    window?.statusBarColor = Color.TRANSPARENT
                }
            }
        }

        initScreen(savedInstanceState != null)

        // Observed with the activity as lifecycle owner, so each error posted by the view model
        // becomes one dialog while the activity is active.
        viewModel.networkError.observeLiveData(this, ::showNetworkError)

        // Tablets follow the sensor, while phones are locked to portrait. Requesting portrait
        // while in landscape rotates the screen and normally recreates the activity, and the next
        // onCreate then sees portrait and skips the request.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            // Set portrait
            if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A null error is ignored. Otherwise the title and close button are fixed, and only the
     * message comes from errorInfo.messageRes.
     */
    open fun showNetworkError(networkError: NetworkError?) {
        networkError ?: return

        showSimpleDialog(
            titleText = R.string.dialog_error_header,
            descriptionRes = networkError.errorInfo.messageRes,
            closeButtonText = R.string.close,
            onRightClickClosure = null
        )
    }

    /**
     * Shows a dialog on top of the UI with the given title, description and close button texts.
     */
    @Suppress("SameParameterValue")
    fun showSimpleDialog(
        @StringRes titleText: Int? = null,
        @StringRes descriptionRes: Int? = null,
        @StringRes closeButtonText: Int? = null,
        onRightClickClosure: (() -> Unit)? = null,
    ) {
        // The connection monitor is not forced on here, unlike the fragment version, which lets
        // callers choose.
        val dialog = CommonUtils.createDialogFragment(
            titleText = titleText,
            descriptionRes = descriptionRes,
            closeButtonText = closeButtonText,
            forceConnectionMonitor = false
        )

        dialog.onRightClick = onRightClickClosure
        // Only the right button callback is passed through; the left-click and dismiss callbacks
        // are always cleared for dialogs shown from an activity.
        dialog.onLeftClick = null
        dialog.onDismiss = null

        dialog.show(
            supportFragmentManager,
            "SimpleAlertDialog"
        )
    }
}
