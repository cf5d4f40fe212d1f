/*
 * Builds a j_2 from auth0.d and an AuthErrorParser that wraps an e_2 made from a Gson adapter,
 * then stores auth0.c.b under the "Auth0-Client" key in client.c.
 */
package app.auth.api

import com.auth0.android.request.internal.d_2
import com.auth0.android.request.internal.e_2
import com.auth0.android.request.internal.f_2
import com.auth0.android.request.internal.j_2
import com.google.gson.Gson

@Suppress("unused")
class AuthApiClient internal constructor(private val auth0: s1.a_2) {
    private val gson: Gson = f_2.a
    private val client: j_2 = j_2(
        auth0.d,
        AuthErrorParser(e_2(gson.getAdapter(d_2())))
    )

    init {
        client.c.put("Auth0-Client", auth0.c.b)
    }
}
