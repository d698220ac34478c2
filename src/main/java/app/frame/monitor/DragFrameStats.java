/*
 * Keeps frame statistics for a gesture phase whose instance is reused. FrameScheduler resets it
 * before each drag or fling phase it measures. Whether a finished phase is reported depends on
 * dragFrames, a counter that FrameScheduler bumps from outside; recordFrame does not feed it. The
 * getters return the inherited fields unchanged.
 */
package app.frame.monitor;

import android.util.SparseArray;

import app.frame.trace.TraceEvent2;

public class DragFrameStats extends FrameStats {

    protected int dragFrames = 0;

    public DragFrameStats(String key, TraceEvent2 listener) {
        super(key, listener);
    }

    @Override
    public int getSlowFrameCount() {
        return slowFrameCountValue;
    }

    @Override
    public long getStartNanos() {
        return startNanos;
    }

    @Override
    public SparseArray getFrameBuckets() {
        return frameBuckets;
    }

    @Override
    public float getDroppedRatio() {
        return droppedRatio;
    }

    @Override
    public long getEndNanos() {
        return endNanos;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getJankCount() {
        return jankCount;
    }

    @Override
    public String getKey() {
        return slowFrameCount;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void recordFrame(long frameTimeNanos) {
        super.recordFrame(frameTimeNanos);
    }

    @Override
    public void onFrameRecorded() {
    }

    @Override
    public boolean shouldReport() {
        // With five or fewer bumps since the last reset, computeStats still fills fps and
        // droppedRatio, but it sends nothing to the listener.
        return dragFrames > 5;
    }

    /**
     * Zeroing lastFrameNanos makes the first frame after a reset only a baseline, so no interval
     * spans two gestures; the key and listener are kept.
     */
    public void reset() {
        startNanos = 0;
        endNanos = 0;
        lastFrameNanos = 0;
        maxFrameIntervalMs = 0;
        frameCount = 0;
        jankCount = 0;
        slowFrameCountValue = 0;

        fps = 0; // 平均帧率
        droppedRatio = 0; // dropped frame Ratio, 掉帧率: droppedFrameRatio
        frameBuckets.clear(); // 总的卡顿分布

        dragFrames = 0;
    }
}
