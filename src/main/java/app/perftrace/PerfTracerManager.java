package app.perftrace;

import app.frame.monitor.ActivityPerfMonitor;
import app.frame.trace.PerfTracer;

/**
 * Holds the process-wide frame tracer.
 */
public class PerfTracerManager {

    private static class Holder {
        static final PerfTracer TRACER = new ActivityPerfMonitor();
    }

    public static PerfTracer getTracer() {
        return Holder.TRACER;
    }
}
