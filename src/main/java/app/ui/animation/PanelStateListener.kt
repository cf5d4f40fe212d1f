package app.ui.animation

/** Told by the route panel (RouteInfoView) when it has opened or closed. */
interface PanelStateListener {
    fun onOpened()
    fun onClosed()
}

typealias RouteRecordClickListener = PanelStateListener

/** Whether the route panel is expanded. */
enum class RouteViewState { Opened, Closed }
