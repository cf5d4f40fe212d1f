/*
 * Event asking the map to show an address for the marker at index, with camera and info-window
 * flags.
 */
package app.events

data class MarkerAddressEvent(
    val address: String?,
    val index: Int,
    val centerCamera: Boolean,
    val forceInfoWindow: Boolean) {

    // the index is hashed first
    override fun hashCode(): Int {
        // With index 2, a null address, centerCamera true and forceInfoWindow false, this gives 2,
        // then 62, then 1923, then 59613. Equality still compares all four properties, so equal
        // events hash equally.
        var result = Integer.hashCode(index)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (if (centerCamera) 1 else 0)
        result = 31 * result + (if (forceInfoWindow) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MarkerAddressEvent(idx=$index, address=$address, centerCamera=$centerCamera, forceInfoWindow=$forceInfoWindow)"
    }
}
