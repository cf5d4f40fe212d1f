package app.events

/** Which request of the tracking service a foreground device report answers. */
enum class ForegroundType {
    Foreground
}
