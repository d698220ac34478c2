package app.doodle.weather;

import doodle.color.DoodleTarget;

/**
 * Holds a cost time together with the listener that produced it.
 */
public final class TimedResult implements DoodleTarget {
    public final long costTime;
    public final LuminanceListener source;

    public TimedResult(long j, LuminanceListener luminanceListener) {
        this.costTime = j;
        this.source = luminanceListener;
    }
}
