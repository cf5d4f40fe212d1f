/*
 * Request body carrying only the new password, sent under key newPassword.
 */
package com.obnenor.mobile.data.network.request

import com.google.gson.annotations.SerializedName as b

data class ChangePasswordRequest(@b("newPassword") val newPassword: String)
