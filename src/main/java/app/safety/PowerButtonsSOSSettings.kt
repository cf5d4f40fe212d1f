package app.safety

/** Power-button SOS switch and the number of presses that raise it, stored as JSON. */
data class PowerButtonsSOSSettings(val enabled: Boolean, val requiredClicks: Int) {
    val requiredPresses: Int get() = requiredClicks
    val options: Int get() = requiredClicks
}
