package teamview

/** Whether the manager team panel is expanded. */
enum class TeamViewState { Opened, Closed }
