/*
 * Routes taps on a MapFragment's clustered map markers. Both handlers first set the
 * LocationHistoryViewModel camera move to Free for the fragment's type and manager map type. Only
 * then do they show a dialog or animate the camera.
 */
package carrierlist

import androidx.fragment.app.DialogFragment
import app.locationhistory.LocationHistoryViewModel
import app.locationhistory.MapFragment
import app.ui.dialogs.CarrierDetailsDialogFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.utils.CameraMoveType

/**
 * Clicks on the manager map's clustered markers: a carrier marker opens its details, a cluster
 * marker zooms the map to its carriers. Set on the ClusterManager of [owner]'s map.
 */
class CarrierListListener(
    @JvmField val owner: MapFragment,
    @JvmField val kind: Int
) : ClusterManager.OnClusterItemClickListener<ClusterItem>, ClusterManager.OnClusterClickListener<ClusterItem> {

    /**
     * Returns true to mark the tap as handled. An item that is not a CarrierLatestLocationRecord
     * returns false and nothing else happens.
     */
    override fun onClusterItemClick(value: ClusterItem?): Boolean {
        val fragment = owner
        val item = value as? CarrierLatestLocationRecord ?: return false
        fragment.log("item clicked")
        (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
            fragment.fragmentType,
            CameraMoveType.Free,
            fragment.managerMapType
        )
        // The dialog is shown on the activity's fragment manager under the tag
        // CarrierDetailsDialog, with false as the second newInstance argument.
        val dialog: DialogFragment = CarrierDetailsDialogFragment.newInstance(item, false)
        val fragmentManager = fragment.requireActivity().supportFragmentManager
        dialog.show(fragmentManager, "CarrierDetailsDialog")
        return true
    }

    /**
     * A null cluster returns false and changes nothing; any other cluster tap is consumed.
     */
    override fun onClusterClick(cluster: Cluster<ClusterItem>?): Boolean {
        val fragment = owner
        val clicked = cluster ?: return false
        (fragment.viewModel as LocationHistoryViewModel).setCameraMove(
            fragment.fragmentType,
            CameraMoveType.Free,
            fragment.managerMapType
        )
        val controller = fragment.mapsOverlay
        // Zoom the map so every record of the cluster is in view
        val builder = LatLngBounds.Builder()
        // The builder grows its box to cover each position, so items at (1,1) and (3,2) give
        // southwest (1,1) and northeast (3,2).
        for (record in clicked.items) {
            builder.include(record.position)
        }
        // No camera move happens when map is null. cameraPadding keeps edge markers off the map
        // borders.
        controller.map?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), controller.cameraPadding))
        return true
    }
}
