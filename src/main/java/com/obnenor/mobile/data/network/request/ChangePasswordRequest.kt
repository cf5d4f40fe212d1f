package com.obnenor.mobile.data.network.request

import s5.b

/**
 * Carries only the new password; no current password is sent.
 */
data class ChangePasswordRequest(@b("newPassword") val newPassword: String)
