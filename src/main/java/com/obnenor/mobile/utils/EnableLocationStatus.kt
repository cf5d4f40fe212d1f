/*
 * Result of asking to enable location: success or denied.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class EnableLocationStatus {
    Success,
    Denied
}
