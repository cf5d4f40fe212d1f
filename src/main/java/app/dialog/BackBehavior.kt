package app.dialog

/** How a fragment's loading indicator reacts to Back. */
enum class BackBehavior { None, Hide, Destroy }
