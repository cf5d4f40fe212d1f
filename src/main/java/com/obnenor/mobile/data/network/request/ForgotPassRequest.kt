/*
 * Declares no fields or members, so it carries no data of its own.
 */
package com.obnenor.mobile.data.network.request

class ForgotPassRequest
