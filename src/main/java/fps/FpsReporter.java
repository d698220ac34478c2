/*
 * Static helpers that start a named trace, or record a trace event, on the shared tracer.
 */
package fps;

import app.perftrace.PerfTracerManager;

public class FpsReporter {
    public static void trackFpsStart(String key) {
        PerfTracerManager.getTracer().startTrace(key);
    }

    public static void trackFpsEvent(String key) {
        PerfTracerManager.getTracer().traceEvent(key);
    }
}
