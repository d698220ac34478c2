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

    /** Ends the section (FpsReporter.trackFpsStart, which its callers call where frame tracking stops). */
    default void startTrace(String key) {
        findRecord(key);
    }

    /** Begins the section (FpsReporter.trackFpsEvent, which its callers call where frame tracking starts). */
    default TraceRecord traceEvent(String key) {
        beginSection(key);
        return null;
    }
}
