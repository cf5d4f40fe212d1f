package teamview

/** Told by ManagerTeamView when the panel has opened, so the carrier list is refreshed. */
interface TeamViewListenerHolder {
    fun refreshValue()
}
