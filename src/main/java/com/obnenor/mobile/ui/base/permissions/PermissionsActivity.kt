/*
 * Hosts the permissions flow as a Compose screen, edge to edge. onCreate registers the view
 * model's launchers, then starts its handler. The handler's gpsEnabled LiveData is observed with
 * this activity as lifecycle owner. onDestroy stops the handler again, so start and stop stay
 * paired with the activity's lifetime. onResume re-checks permissions every time the screen comes
 * back.
 */
package com.obnenor.mobile.ui.base.permissions

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import permissions.PermissionHandlerCallback
import app.alerts2.PermissionViewModel
import app.alerts2.PermissionsScreenContent
import app.theme.AlertGPSTheme
import di.FragmentViewModelHelper

class PermissionsActivity : FragmentActivity() {

    val permissionsViewModel: PermissionViewModel by FragmentViewModelHelper.lazyViewModel(this, PermissionViewModel::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Launchers are set up in onCreate, ahead of any resume, because checkPermissions in
        // onResume may use them.
        permissionsViewModel.registerLaunchers(this)

        // The handler is taken from a Lazy, so value creates it on first access. It is started
        // before the observer is attached.
        permissionsViewModel.handlerLazy.value.run { start(); gpsEnabled.observe(this@PermissionsActivity, PermissionHandlerCallback(permissionsViewModel, this@PermissionsActivity)) }

        setContent {
            AlertGPSTheme { PermissionsScreenContent(this) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionsViewModel.handlerLazy.value.stop()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a change the user made elsewhere is picked
        // up.
        permissionsViewModel.checkPermissions(this)
    }
}
