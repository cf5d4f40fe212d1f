/*
 * Keeps a minimum log level and checks levels against it; minLevel must be assigned before any
 * check.
 */
package app.logging

class Logger2 {
    lateinit var minLevel: LogLevel

    fun debug(msg: String) { log(LogLevel.DEBUG, msg) }

    fun log(level: LogLevel, msg: String) {
        if (isLoggable(level)) {
            // messages are not written anywhere
        }
    }

    fun isLoggable(lvl: LogLevel): Boolean = minLevel <= lvl
}
