package carrierlist

import androidx.fragment.app.DialogFragment
import camera.CameraUpdates
import clustering.LocationCluster
import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord
import com.obnenor.mobile.utils.CameraMoveType
import details.CarrierDetailsDialogs
import mapmodel.BoundsBuilder
import mapmodel.LocationRecordItem
import mapscreen.MapViewModel
import markers.ItemClickListener
import markers.ItemDismissListener
import markers.ItemSelectListener

/**
 * kind 0 handles single record markers; any other kind handles cluster markers.
 */
class CarrierListListener(
    @JvmField val owner: ClusterRenderer,
    @JvmField val kind: Int
) : ItemDismissListener, ItemClickListener, ItemSelectListener {

    override fun onItemDismissed(value: LocationRecordItem) {
        // Nothing to do for any kind
        when (kind) {
            2 -> {}
            else -> {}
        }
    }

    override fun onItemClick(value: LocationRecordItem): Boolean {
        when (kind) {
            0 -> {
                // With no listener set, false is returned and the click is not consumed.
                owner.itemClickListener?.let { l ->
                    val item = owner.markerCache.byMarker[value] as CarrierLatestLocationRecord?
                    val fragment = l.fragment
                    fragment.log("item clicked")
                    (fragment.viewModel as MapViewModel).setCameraMode(
                        fragment.cameraTarget,
                        CameraMoveType.Free,
                        fragment.cameraOptions
                    )
                    // Throws if the clicked marker has no cached record.
                    val dialog: DialogFragment = CarrierDetailsDialogs.newInstance(item!!, false)
                    val fragmentManager = fragment.requireActivity().supportFragmentManager
                    dialog.show(fragmentManager, "CarrierDetailsDialog")
                    return true
                }
                return false
            }
            else -> {
                owner.clusterClickListener?.let { l ->
                    val cluster = owner.clusterMarkerCache.byMarker[value] as LocationCluster<*>?
                    val fragment = l.fragment
                    (fragment.viewModel as MapViewModel).setCameraMode(
                        fragment.cameraTarget,
                        CameraMoveType.Free,
                        fragment.cameraOptions
                    )
                    // Throws if the clicked marker has no cached cluster.
                    val clicked = cluster!!
                    val controller = fragment.mapController
                    // Zoom the map so every record of the cluster is in view
                    val builder = BoundsBuilder()
                    for (record in clicked.items) {
                        // Every cluster item must be a CarrierLatestLocationRecord, or this cast
                        // throws.
                        builder.include((record as CarrierLatestLocationRecord).position)
                    }
                    // If map is null, the camera does not move but the click is still consumed.
                    controller.map?.animateCamera(CameraUpdates.forBounds(builder.build(), controller.boundsPadding))
                    return true
                }
                return false
            }
        }
    }

    override fun onItemSelected(value: LocationRecordItem) {
        // Nothing to do for any kind
        when (kind) {
            1 -> {}
            else -> {}
        }
    }
}
