/*
 * Holds a cost time paired with a LuminanceListener, typed as a DoodleTarget, and declares no
 * methods of its own.
 */
package app.doodle.weather;

import doodle.color.DoodleTarget;

public final class TimedResult implements DoodleTarget {
    public final long costTime;
    public final LuminanceListener source;

    public TimedResult(long costTime, LuminanceListener luminanceListener) {
        this.costTime = costTime;
        this.source = luminanceListener;
    }
}
