package app.map.markers

/** Told by CheckInButtonDropdown when a check-in is to start (the map screen's MapCallbacks). */
interface CheckInDropdownListener {
    fun onStartClicked()
}
