package app.map.markers

/** Listener of a CheckInTimePickerNew: the timed check-in dialog's OwnerBinding, which shows the mode label. */
interface CheckInTimeCallback
