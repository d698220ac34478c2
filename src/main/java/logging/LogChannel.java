package logging;

/**
 * Channel a log call is made on; callers pass it ahead of the tag and message, and {@link LogLine} skips it.
 */
public enum LogChannel {
    DEFAULT
}
