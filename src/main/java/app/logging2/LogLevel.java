package app.logging2;

/**
 * The level a line is logged at when a caller passes it to a logger's log(level, tag, msg).
 */
public enum LogLevel {
    DEBUG,
    INFO
}
