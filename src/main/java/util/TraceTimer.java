package util;

import java.util.Timer;

/**
 * One shared daemon timer for the tracing code's delayed clean-up tasks.
 */
public final class TraceTimer extends Timer {
    private static final class Holder {
        static final TraceTimer INSTANCE = new TraceTimer();
    }

    private TraceTimer() {
        super("TraceTimer", true);
    }

    public static TraceTimer getInstance() {
        return Holder.INSTANCE;
    }
}
