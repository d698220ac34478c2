/*
 * Single-method sink that receives an event name and a map of string key/value data.
 */
package app.jssdk;

import java.util.Map;

public interface EventTracker {
    void report(String event, Map<String, String> data);
}
