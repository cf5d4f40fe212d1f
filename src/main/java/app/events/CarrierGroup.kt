/*
 * Value type pairing a carrier group's id with its display name.
 */
package app.events

data class CarrierGroup(
    val id: String,
    val name: String) {
}
