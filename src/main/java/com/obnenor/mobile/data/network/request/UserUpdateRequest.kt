/*
 * Request body with email, old password and confirmation password; the fields are private, so only
 * reflection-based serialization reads them.
 */
package com.obnenor.mobile.data.network.request

import com.google.gson.annotations.SerializedName as b

class UserUpdateRequest(
    @b("emailAddress")
    private val emailAddress: String,
    @b("oldPassword")
    private val oldPassword: String,
    @b("confirmPassword")
    private val confirmPassword: String
) {
}
