/*
 * Value type holding an address string with its latitude and longitude.
 */
package app.events

data class SelectedAddress(
    val address: String,
    val lat: Double,
    val lng: Double)
