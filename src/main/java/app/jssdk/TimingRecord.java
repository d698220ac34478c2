/*
 * Mutable timing record for one page. Each milestone field stores milliseconds elapsed since
 * startTime at the moment its record method was called. A later call overwrites the earlier value,
 * and an unrecorded milestone reads as 0. Setting a new start time does not recompute values
 * already stored, so setStartTime should precede the milestones it is meant to measure.
 */
package app.jssdk;

public class TimingRecord {
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, as PerfTracker supplies it. It stays
     * 0 until setStartTime is called.
     */
    private long startTime;
    private long firstPaintTime;
    private long renderTime;
    private long scriptTime;
    private long domTime;
    private long interactiveTime;
    private long loadedTime;
    private long firstScreenTime;
    private long completeTime;

    /**
     * Example: with startTime 1000 and the clock at 1450, this returns 450. With startTime still
     * 0, it returns the raw current epoch milliseconds.
     */
    private long elapsedSinceStart() {
        return System.currentTimeMillis() - startTime;
    }

    public void recordFirstPaint() {
        this.firstPaintTime = elapsedSinceStart();
    }

    public long getFirstPaintTime() {
        return firstPaintTime;
    }

    public long getScriptTime() {
        return scriptTime;
    }

    public long getDomTime() {
        return domTime;
    }

    public long getInteractiveTime() {
        return interactiveTime;
    }

    public long getFirstScreenTime() {
        return firstScreenTime;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void recordRenderTime() {
        this.renderTime = elapsedSinceStart();
    }

    public void recordScriptTime() {
        this.scriptTime = elapsedSinceStart();
    }


    public void recordDomTime() {
        this.domTime = elapsedSinceStart();
    }


    public void recordInteractiveTime() {
        this.interactiveTime = elapsedSinceStart();
    }


    public void recordFirstScreenTime() {
        this.firstScreenTime = elapsedSinceStart();
    }

    /**
     * Changes only the baseline. Milestones stored earlier keep the values computed against the
     * old start.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void measureElapsed() {
        elapsedSinceStart();
    }

    public void recordLoadedTime() {
        this.loadedTime = elapsedSinceStart();
    }

    public void recordCompleteTime() {
        this.completeTime = elapsedSinceStart();
    }
}
