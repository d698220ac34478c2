package app.frame.trace;

import android.app.Activity;

/**
 * Frame and main-thread tracing of activities: configure, attach an activity, then begin a
 * section by key and end it with findRecord, which reports the section's stats to the listener.
 */
public interface PerfTracer {

    void configure(boolean logMessages, boolean watchViews);

    void attachActivity(Activity activity);

    void addEvent(TraceEvent2 event);

    void beginSection(String key);

    /** Ends the section with this key and returns its stats, or null if none was tracked. */
    TraceRecord findRecord(String key);

    default void attach(Activity activity) {
        attachActivity(activity);
    }

    default void addListener(TraceEvent2 listener) {
        addEvent(listener);
    }

    default void startTrace(String key) {
        beginSection(key);
    }

    default TraceRecord traceEvent(String key) {
        return findRecord(key);
    }
}
