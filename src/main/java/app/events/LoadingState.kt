package app.events

/** Whether a screen's request is running, posted to show or hide its progress. */
data class LoadingState(val isLoading: Boolean)
