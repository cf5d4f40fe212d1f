/*
 * Receives the loaded predator photo from Picasso. A failed load only hides the loading indicator.
 * A loaded photo with a selected predator collects the registry markers at exactly that predator's
 * coordinates and stores their items in the carrier view model, sorted by name. It then hides
 * loading and opens the details dialog with the photo. Details are attached only when the predator
 * LiveData reports a selection.
 */
package app.locationhistory

import android.graphics.Bitmap
import android.os.Bundle
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.data.network.response.PredatorsListItem
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.ui.dialogs.PredatorDetailsDialog
import com.google.android.gms.maps.model.Marker as LocationRecordItem
import java.util.Collections

class PredatorMarkerTarget(private val fragment: MapFragment) : Target {

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        fragment.hideLoading()
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val selectedPredator = fragment.carrierViewModel.selectedPredator
        if (selectedPredator != null) {
            val markers = fragment.mapsOverlay.zoneStore.pinRegistry
            var details: PredatorDetailsResponse? = null
            // Collects all predators sharing the position of the selected one
            val predators = if (markers != null) {
                Collections.unmodifiableCollection(markers.markers)
                    .filter { marker ->
                        val item = marker as LocationRecordItem
                        // Doubles are compared exactly, so only markers at identical coordinates
                        // are grouped with the selected predator.
                        item.getPosition().latitude == selectedPredator.latitude &&
                            item.getPosition().longitude == selectedPredator.longitude
                    }
                    .map { marker -> (marker as LocationRecordItem).getTag() as PredatorsListItem }
                    .sortedBy { it.name }
            } else {
                null
            }
            // The value is null when the registry is missing and an empty list when no marker
            // matches.
            fragment.carrierViewModel.predators = predators
            fragment.hideLoading()
            val carrierViewModel = fragment.carrierViewModel
            val selection = carrierViewModel.predatorsLiveData.value
            // Without a selection, details stay null and the dialog gets an empty argument bundle.
            if (selection != null && selection.selected) {
                details = carrierViewModel.selectedPredatorDetails.value
            }
            val dialog = PredatorDetailsDialog()
            val args = Bundle()
            if (details != null) {
                args.putParcelable("PredatorDetails", details)
            }
            dialog.arguments = args
            val fragManager = fragment.requireActivity().supportFragmentManager
            // The photo is set on a dialog field, not passed through the Bundle.
            dialog.photo = bitmap
            dialog.show(fragManager, "PredatorDetailsDialog")
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
