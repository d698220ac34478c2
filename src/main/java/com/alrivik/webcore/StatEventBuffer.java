/*
 * Buffers statistics events until the stat agent is ready. Each record call sends straight to
 * StatAgent when StatAgent2 is enabled and StatAgent is initialized. Otherwise it appends the
 * event to a list under lock, and flushEvents later replays that list in arrival order and empties
 * it.
 */
package com.alrivik.webcore;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import monitor.CoreMonitorFactory;

public class StatEventBuffer implements CoreMonitorFactory {
    private List<StatEvent> events = new ArrayList<>();

    /**
     * One buffered event. params is kept by reference, so changes the caller makes to that map
     * later show up at replay.
     */
    private static class StatEvent {
        public String eventName;
        public String eventLabel;
        public HashMap<String, String> params;

        public StatEvent(String eventName, String eventLabel, HashMap<String, String> params) {
            this.eventName = eventName;
            this.eventLabel = eventLabel;
            this.params = params;
        }
    }

    public void recordEvent(String eventName, String eventLabel, HashMap<String, String> params) {
        if (StatAgent2.isEnabled() && StatAgent.isInitialized()) {
            StatAgent.onEvent(eventName, eventLabel, params);
        } else {
            synchronized (lock) {
                events.add(new StatEvent(eventName, eventLabel, params));
            }
        }
    }

    public void recordEventWithParams(String eventName, String eventLabel, String... params) {
        if (StatAgent2.isEnabled() && StatAgent.isInitialized()) {
            StatAgent.onEventWithArgs(eventName, eventLabel, params);
        } else {
            // Varargs are turned into a map before buffering, so every buffered event replays
            // through onEvent.
            HashMap<String, String> paramsMap = StatAgent.toParamMap(params);
            synchronized (lock) {
                events.add(new StatEvent(eventName, eventLabel, paramsMap));
            }
        }
    }

    /**
     * Replays without checking readiness again, so call it once StatAgent is set up.
     */
    public void flushEvents() {
        synchronized (lock) {
            if (!events.isEmpty()) {
                for (StatEvent event : events) {
                    StatAgent.onEvent(event.eventName, event.eventLabel, event.params);
                }
                events.clear();
            }
        }
    }

    /**
     * Guards events. It is a final field set at construction, so it exists before any record call.
     */
    private final Object lock = new Object();

}
