// Stand-in for Google's Places server, which the app reaches through the real Places SDK's
// PlacesClient and which can't be had here. install() hands the app's PlacesRepository a
// PlacesClient (a java.lang.reflect.Proxy) that answers autocomplete from a small place list by the
// query's words and fetches those places by id; every other call is unsupported. Installed by the
// tests; never part of a device build.
package stubs.places

import app.places.PlacesRepository
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.lang.reflect.Proxy

object PlacesStandIn {
    private class Entry(val id: String, val name: String, val address: String, val location: LatLng)

    private val places = listOf(
        Entry("union-station", "Union Station", "500 E Madison St, Springfield, IL", LatLng(39.8036, -89.6467)),
        Entry("washington-park", "Washington Park", "1500 Chatham Rd, Springfield, IL", LatLng(39.7867, -89.6731)),
        Entry("lincoln-home", "Lincoln Home", "413 S 8th St, Springfield, IL", LatLng(39.7973, -89.6453)),
    )

    /** Places whose name or address holds every word of [query], ignoring case. */
    private fun find(query: String?): List<Entry> {
        val words = query.orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
        return places.filter { place -> words.isNotEmpty() && words.all { "${place.name} ${place.address}".lowercase().contains(it) } }
    }

    val client = Proxy.newProxyInstance(PlacesClient::class.java.classLoader, arrayOf(PlacesClient::class.java)) { self, method, args ->
        when (method.name) {
            "equals" -> self === args[0]
            "hashCode" -> System.identityHashCode(self)
            "toString" -> "PlacesStandIn"
            "findAutocompletePredictions" -> Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(
                find((args[0] as FindAutocompletePredictionsRequest).query).map {
                    AutocompletePrediction.builder(it.id).setPrimaryText(it.name).setFullText("${it.name}, ${it.address}").build()
                }))
            "fetchPlace" -> places.firstOrNull { it.id == (args[0] as FetchPlaceRequest).placeId }
                ?.let { Tasks.forResult(FetchPlaceResponse.newInstance(Place.builder().setId(it.id).setDisplayName(it.name).setFormattedAddress(it.address).setLocation(it.location).build())) }
                ?: Tasks.forException<FetchPlaceResponse>(IllegalArgumentException("no place ${(args[0] as FetchPlaceRequest).placeId}"))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as PlacesClient

    /** Makes the running app's PlacesRepository ask this stand-in. */
    fun install() = loadKoinModules(module { single { PlacesRepository(client, androidContext()) } })
}
