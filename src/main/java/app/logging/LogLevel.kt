package app.logging

/** Levels of Logger2, lowest first. */
enum class LogLevel { DEBUG }
