package com.alrivik.ai.oss;

/**
 * Records one start/end pair; the type name is ignored.
 */
class StageTimer {
    private long startTime;
    private long endTime;

    public StageTimer(String typeName) {
    }

    public long getCostMillis() {
        // Returns 0 when never started or when the end is not after the start, e.g. start 1000,
        // end 900 gives 0.
        return startTime > 0 && endTime > startTime ? endTime - startTime : 0;
    }

    public void markEnd() {
        this.endTime = System.currentTimeMillis();
    }

    public void markStart() {
        this.startTime = System.currentTimeMillis();
    }

    /** Same as markStart (the name the OSS requests use). */
    public void start() {
        markStart();
    }

    /** Same as markEnd (the name the OSS requests use). */
    public void stop() {
        markEnd();
    }
}
