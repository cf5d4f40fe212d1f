package app.ui.interval

// default callback that ignores the selected interval
object IgnoreIntAction: (Int) -> Unit {
    /**
     * Left empty so the dialog can always call its callback without a null check.
     */
    override fun invoke(interval: Int) {
        // do nothing
    }
}
