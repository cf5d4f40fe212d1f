/*
 * Decides after a two-second wait whether the splash screen leads to the login or the home screen.
 * Without a stored session it posts a logged-out result at once. Otherwise it shows the loading
 * state and makes the user login request. On success it saves the user's profile fields to
 * preferences, then hides loading and posts a login result; on an error result it hides loading
 * and posts the error instead.
 */
package ui.splash

import app.alerts3.ApiRepository
import app.alerts3.ErrorResult
import app.alerts3.ServiceRefresh
import app.alerts3.SuccessResult
import app.prefs2.PreferenceKey
import app.prefs2.SettingsStore
import app.events.LoadingState as Loading
import app.events.Login
import com.obnenor.mobile.data.network.request.Request
import com.obnenor.mobile.data.network.response.UserLoginResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LoginCoroutine(
    private val viewModel: GeofenceViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The wait happens on both branches, so the splash stays up at least two seconds either
        // way.
        if (viewModel.sessionManager.value.isLoggedIn())
            delay(2000L)
        else {
            delay(2000L)
            // FirstActivityCallback turns this logged-out result into a move to the login screen.
            viewModel.loginData.postValue(Login(false))

            return
        }

        // postValue hands the value to the main thread, so these updates work from whatever thread
        // the coroutine runs on.
        viewModel.loadingState.postValue(Loading(true))
        val repository = viewModel.alertRepository as ApiRepository
        // The service is created lazily on first use
        if (repository.alertGPSService == null) {
            repository.alertGPSService = repository.apiService.createService()
        }
        repository.callApi(Request.UserLogin, ServiceRefresh(repository))
            .let { result ->
                when (result) {
                    is SuccessResult<*> -> {
                        val response = result.data as UserLoginResponse
                        val settings = viewModel.config as SettingsStore
                        val editor = settings.preferences.edit()
                        editor.putString(PreferenceKey.UserEmail.key, response.email)
                        editor.putString(PreferenceKey.UserFirstName.key, response.firstName)
                        editor.putString(PreferenceKey.UserLastName.key, response.lastName)
                        editor.putString(PreferenceKey.OrganizationSos.key, response.organizationSos)
                        editor.putBoolean(PreferenceKey.IsUserManager.key, response.isManager)
                        editor.putBoolean(
                            PreferenceKey.IsOrganizationOwnerOrSystemAdministrator.key,
                            response.isOrganizationOwnerOrSystemAdministrator
                        )
                        // commit writes synchronously, so the profile is stored before observers
                        // hear of the login.
                        editor.commit()

                        viewModel.loadingState.postValue(
                            Loading(false)
                        )

                        viewModel.loginData.postValue(
                            Login()
                        )
                    }
                    is ErrorResult -> {
                        viewModel.loadingState.postValue(
                            Loading(false)
                        )

                        viewModel.networkError.postValue(result.error)
                    }
                    else -> Unit
                }
            }
    }
}
