/*
 * Mode 0 opens the last marker's info window if there is one; any other mode hides the
 * alarm-initiated layout when a binding exists.
 */
package app.locationhistory

import android.view.View
import com.obnenor.mobile.databinding.FragmentMapBinding

class MapFragmentRunnable(
    private val owner: MapFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> owner.lastMarker?.showInfoWindow()
            else -> (owner.binding as FragmentMapBinding?)?.layAlarmInitiated?.also { it.visibility = View.GONE }
        }
    }
}
