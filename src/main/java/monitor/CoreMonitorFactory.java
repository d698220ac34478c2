package monitor;

import java.util.HashMap;

/**
 * Where the web core monitor's stat events go: recorded now or held until stats are ready, and sent out on flush.
 */
public interface CoreMonitorFactory {

    void recordEvent(String eventName, String eventLabel, HashMap<String, String> params);

    void recordEventWithParams(String eventName, String eventLabel, String... params);

    void flushEvents();
}
