package logging;

/**
 * Severity a log call is made with; callers pass it ahead of the tag and message.
 */
public enum LogLevel {
    DEBUG,
    INFO
}
