/*
 * Manager map modes: default or the carrier route view.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class ManagerMapType {
    Default,
    CarrierRouteView
}
