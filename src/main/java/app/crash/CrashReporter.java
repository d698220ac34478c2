package app.crash;

/**
 * Set on {@link CrashLogHelper} at start-up; until one is set, custom crash events are dropped.
 */
public interface CrashReporter {
}
