package app.safety

/** Fall detection switch and its sensitivity (0..1), stored as JSON. */
data class FallDetectSettings(val enabled: Boolean, val sensitivity: Float) {
    val options: Float get() = sensitivity
}
