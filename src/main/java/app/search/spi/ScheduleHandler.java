package app.search.spi;

/**
 * Host service that receives the picker's statistics and window events.
 */
public interface ScheduleHandler {
}
