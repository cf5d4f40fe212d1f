package com.obnenor.mobile.data.network.request

import s5.b

/**
 * Properties are private, so other Kotlin code cannot read them back.
 */
class UserUpdateRequest(
    @b("emailAddress")
    private val emailAddress: String,
    @b("oldPassword")
    private val oldPassword: String,
    @b("confirmPassword")
    private val confirmPassword: String
) {
}
