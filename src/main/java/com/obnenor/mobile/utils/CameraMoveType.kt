/*
 * Lists the camera modes: free movement or following the location.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class CameraMoveType {
    Free,
    FollowLocation
}
