package logging;

/**
 * The feature a log line belongs to; Logger writes it as the first part of the line.
 */
public enum LogGroup {
    STUDY
}
