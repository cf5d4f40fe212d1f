/*
 * Fieldless class, like the password change reply, holding no parsed data.
 */
package com.obnenor.mobile.data.network.response

class ForgotPasswordResponse
