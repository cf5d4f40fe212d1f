/*
 * Which map screen a fragment shows, with None meaning no map.
 */
package com.obnenor.mobile.utils

import androidx.annotation.Keep

@Keep
enum class MapFragmentType {
    None,
    ManagerMapView,
    MyLocations
}
