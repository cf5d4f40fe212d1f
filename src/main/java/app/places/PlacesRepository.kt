/*
 * Implements PlacesApi on top of a Places SDK client and Android's Geocoder. autocomplete asks for
 * predictions for a query, fetchPlaces then fetches each predicted place in turn with a fixed
 * field list, and awaitPredictions maps every fetched place to an Address holding its address text
 * and coordinates. reverseGeocode runs the blocking Geocoder lookup on the IO dispatcher and
 * returns the first address line. Failures and timeouts end in an empty success or a null rather
 * than an exception, while cancellation of the calling coroutine still propagates.
 */
package app.places

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import android.location.Address
import android.location.Geocoder
import java.util.Locale
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import result.PlacesResult
import result.PlacesSuccess

class PlacesRepository(
    val placesClient: PlacesClient,
    val context: Context,
) : PlacesApi {

    companion object {
        /**
         * Milliseconds, so 20 seconds. It bounds the whole autocomplete call and, separately, each
         * place fetch inside it, so the nested fetches also stop once the outer 20 seconds run
         * out.
         */
        const val TIMEOUT = 20000L
    }

    /**
     * Geocoder's lookup blocks, so it runs on Dispatchers.IO while the caller suspends on await
     * for the line or null.
     */
    override suspend fun reverseGeocode(lat: Double?, lng: Double?) = GlobalScope.async(Dispatchers.IO) {
        reverseGeocodeOnIo(lat, lng)
    }.await()

    override suspend fun autocomplete(query: String): PlacesResult {
        val req = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .build()

        return try {
            withTimeout(TIMEOUT) {
                awaitPredictions(req)
            }
        } catch (e: Exception) {
            // withTimeout's TimeoutCancellationException is caught here too. ensureActive rethrows
            // only when the caller itself was cancelled, so a timeout or SDK error yields an empty
            // list while real cancellation propagates.
            currentCoroutineContext().ensureActive()
            e.printStackTrace()
            PlacesSuccess(emptyList())
        }
    }

    suspend fun fetchPlaces(
        predictionsResponse: FindAutocompletePredictionsResponse?
    ): List<Place> {
        val places = mutableListOf<Place>()
        // A null response gives an empty list without any client call.
        if (predictionsResponse == null) {
            return places
        }
        // Fetches run one after another in prediction order, so the result keeps that order, minus
        // any fetch that failed.
        predictionsResponse.autocompletePredictions.forEach { prediction ->
            // Define a Place.Field List.
            val placeFields: List<Place.Field> = listOf(
                Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS,
                Place.Field.ADDRESS_COMPONENTS, Place.Field.LOCATION,
            )

            // Construct the fetch place request with the place id and place fields.
            val request = FetchPlaceRequest.builder(prediction.placeId, placeFields).build()
            log("prediction.placeId ${prediction.placeId}")
            log("prediction.getPrimaryText ${prediction.getPrimaryText(StyleSpan(Typeface.BOLD))}")
            log("prediction.getFullText ${prediction.getFullText(StyleSpan(Typeface.BOLD))}")
            try {
                withTimeout(TIMEOUT) {
                    addPlaceTo(request, places)
                }
            } catch (e: Exception) {
                // A failed fetch skips that prediction and keeps the places already collected.
                currentCoroutineContext().ensureActive()
            }
        }
        return places
    }

    /** The first address line Android's Geocoder gives for the point; null without a point or an address. */
    private fun reverseGeocodeOnIo(lat: Double?, lng: Double?): String? = if (lat == null || lng == null) null else try {
        // At most one result is requested, and any exception from the lookup yields null.
        @Suppress("DEPRECATION")
        Geocoder(context).getFromLocation(lat, lng, 1)?.firstOrNull()?.getAddressLine(0)
    } catch (e: Exception) {
        null
    }

    /** Each prediction's place as an Address named by the place's address (its name when it has none). */
    private suspend fun awaitPredictions(req: FindAutocompletePredictionsRequest): PlacesResult =
        PlacesSuccess(fetchPlaces(placesClient.findAutocompletePredictions(req).await()).map { place ->
            Address(Locale.getDefault()).apply {
                featureName = place.formattedAddress ?: place.displayName
                // Without a location the latitude and longitude stay unset, so hasLatitude and
                // hasLongitude report false.
                place.location?.let { latitude = it.latitude; longitude = it.longitude }
            }
        })

    private suspend fun addPlaceTo(request: FetchPlaceRequest, places: MutableList<Place>) {
        // Appends to the caller's shared list. If the timeout fires before the fetch completes,
        // nothing is added for this request.
        places.add(placesClient.fetchPlace(request).await().place)
    }

    private fun log(mes: String) {
        // No-op: messages are not written anywhere.
    }
}
