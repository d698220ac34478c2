package timesource;

/**
 * Where a paper task manager takes its time from (the system clock, or a controlled one).
 */
public interface TimeSource {
}
