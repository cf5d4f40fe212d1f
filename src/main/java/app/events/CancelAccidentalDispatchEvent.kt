package app.events

/** Posted once the server has cancelled an accidental SOS dispatch. */
class CancelAccidentalDispatchEvent
