package app.frame.trace;

import android.util.SparseArray;

/**
 * Frame statistics of one traced section; times are System.nanoTime values. The stats are
 * measured against a 60 fps frame baseline.
 */
public interface TraceRecord {
    /** The frame rate the stats are measured against. */
    int BASELINE_REFRESH_RATE = 60;

    String getKey();

    int getFps();

    int getFrameCount();

    /** Frames that took longer than one 60 fps frame. */
    int getJankCount();

    /** Frames that took at least five 60 fps frames. */
    int getSlowFrameCount();

    float getDroppedRatio();

    long getStartNanos();

    long getEndNanos();

    /** Janky frames by how many 60 fps frames they took. */
    SparseArray<Short> getFrameBuckets();

    default int getRefreshRate() {
        return BASELINE_REFRESH_RATE;
    }

    default float getFpsLoss() {
        return getDroppedRatio();
    }

    default int getBadFrameCount() {
        return getJankCount();
    }

    default int getTotalFrameCount() {
        return getFrameCount();
    }

    default long getStartTime() {
        return getStartNanos();
    }

    default long getEndTime() {
        return getEndNanos();
    }

    default SparseArray<Short> getFrameStats() {
        return getFrameBuckets();
    }
}
