/*
 * Submits a username/password login through forceLogin. On success it queries today's location
 * history with the same credentials on the IO dispatcher. The history job drops records lacking
 * coordinates, sorts the rest and stores them on the view model. It then completes the login with
 * the saved PIN when the account matches the stored one, or posts Login(false) otherwise. The
 * password reaches the view model only after a successful login, and every exit path posts
 * LoadingState(false).
 */
package app.ui.login

import androidx.lifecycle.viewModelScope
import app.alerts3.ErrorResult
import app.alerts3.SuccessResult
import app.events.LoadingState
import app.events.Login
import app.prefs2.PreferenceKey
import app.carrier.map.LocationRecordComparator
import app.support.CommonUtils
import com.obnenor.mobile.data.local.db.LocationHistoryRecord
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Submits the username/password login, then loads the user's location history for
 * today (start of day to end of day in the user's timezone).
 *
 * The loaded records are kept in [LoginViewModel.locationHistory] for
 * [LoginViewModel.completeLogin] to store when a different account logs in.
 */
internal class LoginRequestRunner(
    private val viewModel: LoginViewModel,
    private val rememberMe: Boolean,
    private val username: String,
    private val password: String,
) {
    /** Runs the login + history fetch, reporting success / failure via the view model. */
    suspend fun run() {
        viewModel.loading.postValue(LoadingState(true))

        // Stored before the request so the later matchesLogin check and completeLogin use this
        // attempt's flag.
        viewModel.rememberMe = rememberMe
        val loginResult = viewModel.repository.forceLogin(username, password, rememberMe)

        when (loginResult) {
            is ErrorResult -> {
                viewModel.loading.postValue(LoadingState(false))
                // A failed login posts its error and stops here; no history request is made.
                viewModel.error.postValue(loginResult.error)
            }

            is SuccessResult -> {
                // Kept only after a successful login; completeLogin later writes it into
                // preferences.
                viewModel.password = password
                val loginData = loginResult.data
                val startLocalTime = Calendar.getInstance()
                val endLocalTime = Calendar.getInstance()
                val userTimezone = viewModel.settingsStore.userTimezone
                // Takes year, month and day from the second calendar. The day-boundary helpers
                // below then move this calendar in the user's timezone.
                startLocalTime.set(
                    endLocalTime.get(Calendar.YEAR),
                    endLocalTime.get(Calendar.MONTH),
                    endLocalTime.get(Calendar.DAY_OF_MONTH)
                )
                // Both bounds are taken from the same calendar: first moved to the start
                // of the day, then to its end.
                CommonUtils.setStartOfDay(startLocalTime, userTimezone)
                // Must run before setEndOfDay, which mutates the same calendar.
                val startIso8601 = CommonUtils.formatIsoWithZone(startLocalTime.time, userTimezone)
                CommonUtils.setEndOfDay(startLocalTime, userTimezone)
                val endIso8601 = CommonUtils.formatIsoWithZone(startLocalTime.time, userTimezone)
                // Load today's history before the login is completed.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The username and password are passed again alongside the time bounds and
                    // flag.
                    val historyResult = viewModel.repository.getLocationHistory(
                        startIso8601, endIso8601, rememberMe, username, password
                    )
                    when (historyResult) {
                        is ErrorResult -> {
                            viewModel.loading.postValue(LoadingState(false))
                            viewModel.error.postValue(historyResult.error)
                        }

                        is SuccessResult -> {
                            // Records failing hasLatLng are discarded; an empty list still counts
                            // as success.
                            val filtered = ArrayList<LocationHistoryRecord>()
                            for (record in historyResult.data) {
                                if (record.hasLatLng()) {
                                    filtered.add(record)
                                }
                            }
                            val sorted = filtered.sortedWith(Comparator(LocationRecordComparator))
                            // Loading is cleared before locationHistory is set and completeLogin
                            // is called, so the indicator hides while the login is still being
                            // committed.
                            viewModel.loading.postValue(LoadingState(false))
                            viewModel.locationHistory = ArrayList(sorted)
                            viewModel.analytics.value.logEvent(FirebaseAnalytics.Event.LOGIN, null)
                            if (viewModel.settingsStore.matchesLogin(loginData, viewModel.rememberMe)) {
                                val pinEntered = viewModel.settingsStore.prefs
                                    .getString(PreferenceKey.UserPinCode.key, "")
                                // getString falls back to "" and the elvis covers a null return,
                                // so completeLogin always receives a non-null PIN.
                                viewModel.completeLogin(pinEntered ?: "", loginData)
                            } else {
                                viewModel.loginResult.postValue(Login(false, loginData = loginData))
                            }
                        }
                    }
                }
            }
        }
    }
}
