package app.events

/** What a CarrierLocationsEvent carries: a fresh load of the carriers' latest locations. */
enum class EventType { NewData }
