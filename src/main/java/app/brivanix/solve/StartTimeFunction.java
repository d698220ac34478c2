package app.brivanix.solve;

import android.os.SystemClock;

// Records the elapsed-realtime start time into startTimes[0] and passes the input through.
public final class StartTimeFunction implements functional.Function2 {
    /**
     * This array is shared with later steps that read startTimes[0].
     */
    public final long[] startTimes;

    public StartTimeFunction(long[] startTimes) {
        this.startTimes = startTimes;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        long elapsed = SystemClock.elapsedRealtime();
        // Overwrites any earlier mark, so the last step to run sets the start.
        this.startTimes[0] = elapsed;
        return input;
    }
}
