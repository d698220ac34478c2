package timesource;

/**
 * The system clock as a task manager's time source.
 */
public class SystemTimeSource implements TimeSource {
}
