/*
 * Click handler that maps one option position, fixed at construction, to an action on the map-type
 * dialog's shared view model.
 */
package app.ui.dialogs

import android.view.View
import app.carrier.map.MapLayer
import app.carrier.map.MapType

class MapClickAction(
    private val mapFragment: MapTypeDialog,
    private val viewId: Int
) : (View) -> Unit {

    /**
     * Positions 0 to 2 replace the base map type, and 3 to 5 toggle an overlay at the dialog's
     * default location. Any other value, negatives included, dismisses the dialog.
     */
    override fun invoke(view: View) = when (viewId) {
        0 -> {
            mapFragment.viewModel.setMapType(MapType.Normal)
        }

        1 -> {
            mapFragment.viewModel.setMapType(MapType.Satellite)
        }

        2 -> {
            mapFragment.viewModel.setMapType(MapType.Hybrid)
        }

        3 -> {
            mapFragment.viewModel.toggleLayer(MapLayer.Predator, mapFragment.defaultLocation)
        }

        4 -> {
            mapFragment.viewModel.toggleLayer(MapLayer.Traffic, mapFragment.defaultLocation)
        }

        5 -> {
            mapFragment.viewModel.toggleLayer(MapLayer.Transit, mapFragment.defaultLocation)
        }

        else -> mapFragment.dismiss()
    }
}
