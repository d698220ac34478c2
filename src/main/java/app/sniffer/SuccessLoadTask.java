/*
 * When run, reports a successful sniffer load, timed from the given start to the moment it
 * executes.
 */
package app.sniffer;

public final class SuccessLoadTask implements Runnable {
    public final long startTime;

    public SuccessLoadTask(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        SnifferStat.reportLoad(System.currentTimeMillis() - this.startTime, true);
    }
}
