/*
 * Location monitoring modes, each paired with an int code.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class LocationMonitoringType (val intValue: Int) {

    Privacy(-1),
    Regular(0),
    Scheduled(1);

    companion object {
        /**
         * Returns null when no entry has the code; for example, 1 gives Scheduled and 5 gives
         * null.
         */
        fun valueOf(value: Int) = entries.find { it.intValue == value }
    }
}
