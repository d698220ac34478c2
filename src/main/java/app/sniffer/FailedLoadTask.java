/*
 * When run, reports a failed sniffer load, timed from the given start to the moment it executes.
 */
package app.sniffer;

public final class FailedLoadTask implements Runnable {
    public final long startTime;

    public FailedLoadTask(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        SnifferStat.reportLoad(System.currentTimeMillis() - this.startTime, false);
    }
}
