package com.obnenor.mobile.data.local.app_settings

import serialization.StateObserver

/**
 * Each value carries the name given in its StateObserver annotation, so renaming a property leaves
 * that name unchanged.
 */
class AppSettingsEndpoint(
    @StateObserver("qa") private val devEndpoint: String,
    @StateObserver("prod") private val liveEndpoint: String,
    @StateObserver("resetPassword") private val resetPassword: String,
    @StateObserver("forgotPassword") private val forgotPassword: String
) {
    
    fun getDevEndpoint(): String {
        return devEndpoint
    }
    
    fun getLiveEndpoint(): String {
        return liveEndpoint
    }
    
    fun getResetPassword(): String {
        return resetPassword
    }
    
    fun getForgotPassword(): String {
        return forgotPassword
    }
}
