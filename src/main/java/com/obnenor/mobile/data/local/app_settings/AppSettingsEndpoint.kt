package com.obnenor.mobile.data.local.app_settings

import com.google.gson.annotations.SerializedName

/**
 * Each value carries the name given in its SerializedName annotation, so renaming a property leaves
 * that name unchanged.
 */
class AppSettingsEndpoint(
    @SerializedName("qa") private val devEndpoint: String,
    @SerializedName("prod") private val liveEndpoint: String,
    @SerializedName("resetPassword") private val resetPassword: String,
    @SerializedName("forgotPassword") private val forgotPassword: String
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
