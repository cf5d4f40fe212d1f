/*
 * Passes messages to the view model's logger, prefixed "FG " or "BG " by its inForeground flag.
 */
package app.telvovel

class BackgroundLogger(val viewModel: SosViewModel) {

    fun log(message: String) {
        val logger = viewModel.logger
        val prefix = if (viewModel.inForeground) {
            "FG "
        } else {
            "BG "
        }

        logger.log(StringBuilder(prefix).append(message))
    }

}
