/*
 * Login state event; both flags default to true and login data to null.
 */
package app.events

import com.obnenor.mobile.data.network.response.UserLoginResponse

data class Login(
    val isLoggedIn: Boolean = true,
    val pinCodeEntered: Boolean = true,
    val loginData: UserLoginResponse? = null
)
