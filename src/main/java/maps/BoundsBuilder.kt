package maps

/** Bounds of the points included (the Maps SDK's builder). */
typealias BoundsBuilder = com.google.android.gms.maps.model.LatLngBounds.Builder
