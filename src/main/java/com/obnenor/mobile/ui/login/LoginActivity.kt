/*
 * Login host that shows the configured login fragment and watches three view model streams.
 * sessionResult, error and loginResult each go to a LoginEventHandler built with its own selector.
 * Back presses pop the container's back stack only when the top fragment is BackNavigableFragment.
 * Otherwise back does nothing.
 */
package com.obnenor.mobile.ui.login

import app.dialog.BaseActivity
import app.dialog.BaseFragment
import com.obnenor.mobile.R
import app.config.AuthDefaults
import app.config.LoginMode
import com.obnenor.mobile.databinding.ActivityLoginBinding
import app.auth.FragmentNavigator
import app.location.LocationHelper
import livedata.observeLiveData
import app.ui.login.ActivityLoginBindingInflater
import app.ui.login.LoginEventHandler
import app.ui.login.LoginViewModel
import screens.BackNavigableFragment

class LoginActivity : BaseActivity<LoginViewModel, ActivityLoginBinding>(
    R.layout.activity_login, LoginViewModel::class, ActivityLoginBindingInflater
) {

    private val containerView: FragmentNavigator = LocationHelper.createActivityRef(this, R.id.container)

    override fun initScreen(restored: Boolean) {

        with(viewModel) {
            observeLiveData(sessionResult, this@LoginActivity, LoginEventHandler(this@LoginActivity, 0))
            observeLiveData(error, this@LoginActivity, LoginEventHandler(this@LoginActivity, 1))
            observeLiveData(loginResult, this@LoginActivity, LoginEventHandler(this@LoginActivity, 2))
        }

        // After recreation the FragmentManager restores the current fragment, so the start
        // fragment is added only on a fresh start.
        if (!restored) {
            val useEmailPassword = AuthDefaults.DEFAULT_MODE
            containerView.showFragment(
                when (useEmailPassword) {
                    LoginMode.EMAIL_PASSWORD -> "LoginEmailFragment"
                    LoginMode.SSO -> "LoginSsoFragment"
                },
                null,
                null
            )
        }
    }

    override fun onBackPressed() {
        // The top entry's name is used as a fragment tag, so this relies on entries being added
        // with their tag as back-stack name. An empty stack yields null.
        val baseFragment = containerView.findFragmentManager()
            ?.run {
                val count = backStackEntryCount
                if (count <= 0) {
                    return@run null
                } else {
                    val name = getBackStackEntryAt(count - 1)
                    return@run findFragmentByTag(name.name) as? BaseFragment<*, *>
                }
            }
        // super is never called, so a non-navigable top fragment or an empty stack leaves the
        // activity open.
        if (baseFragment is BackNavigableFragment) {
            containerView.findFragmentManager()
                ?.popBackStackImmediate()
        }
    }
}
