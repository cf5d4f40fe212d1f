package app.events

/** Posted to the home records when Home hides an SOS container. */
class HideSosEvent
