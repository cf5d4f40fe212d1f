package app.places

import result.PlacesResult

/** Address lookups for the map's search field and marker addresses. */
interface PlacesApi {
    suspend fun reverseGeocode(lat: Double?, lng: Double?): String?
    suspend fun autocomplete(query: String): PlacesResult
}
