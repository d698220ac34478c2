/*
 * Accumulates frame timing for one measured span and, when the span is closed, derives an average
 * rate and a dropped-frame ratio against a budget of about 16.67 ms per frame. markStart stamps
 * the start, recordFrame takes each vsync timestamp, and computeStats stamps the end and passes
 * this object to the listener as a TraceRecord. Subclasses hook in through onFrameRecorded and
 * shouldReport.
 */
package app.frame.monitor;

import android.util.SparseArray;

import app.frame.trace.TraceEvent2;
import app.frame.trace.TraceRecord;

class FrameStats implements TraceRecord {

    protected String slowFrameCount = null; // 标识名称

    protected long startNanos = 0; // 开始统计的时间戳
    protected long endNanos = 0; // 结束统计的时间戳
    protected long lastFrameNanos = 0; // 上一帧的时间戳
    protected int maxFrameIntervalMs = 0; // 最大的两帧的间隔时间
    protected int frameCount = 0; // 统计到的帧数
    protected int jankCount = 0; // 统计卡顿数
    protected int slowFrameCountValue = 0;

    protected int fps = 0; // 平均帧率
    protected float droppedRatio = 0; // dropped frame Ratio, 掉帧率: droppedFrameRatio
    protected SparseArray<Short> frameBuckets = new SparseArray<>(); // 总的卡顿分布
    private TraceEvent2 listener;

    public FrameStats(String key, TraceEvent2 listener) {
        slowFrameCount = key;
        this.listener = listener;
    }

    public void recordFrame(long frameTimeNanos) {
        frameCount++;
        // The first frame after a start or reset only sets the baseline, so N frames yield N-1
        // intervals.
        if (lastFrameNanos > 0) {
            // Truncating to whole milliseconds turns a 16.9 ms gap into 16, which is not janky; 17
            // ms is the smallest janky value.
            final long diffMs = (frameTimeNanos - lastFrameNanos) / 1000000;
            if (maxFrameIntervalMs < diffMs) {
                maxFrameIntervalMs = (int) diffMs;
            }
            if (diffMs > 16.67F) {
                jankCount++;
                // track janky frames in the frame buckets
                final int index = (int) (diffMs / 16.67F);
                if (frameBuckets.indexOfKey(index) < 0) {
                    frameBuckets.put(index, (short) 1);
                } else {
                    short oldValue = frameBuckets.get(index);
                    frameBuckets.put(index, (short) (oldValue + 1));
                }
            }
            // track slow frames, i.e. at least five frame durations
            if (diffMs >= 83.35F) {
                // Because the interval is in whole milliseconds, this means 84 ms or more; 83 ms
                // is not slow.
                slowFrameCountValue++;
            }
        }
        lastFrameNanos = frameTimeNanos;
        onFrameRecorded();
    }

    public void onFrameRecorded() {
    }

    public boolean shouldReport() {
        return true;
    }


    public void markStart() {
        startNanos = System.nanoTime();
    }

    public void computeStats() {
        endNanos = System.nanoTime();

        float duration = endNanos - startNanos;
        // expected frame count at 60 fps
        int convertDuration = (int) (duration / 1.667E07F);

        final float interval = duration * 1.0f / 1E09F;

        // This happens only when the end equals the start; fps and droppedRatio then keep their
        // earlier values and nothing is reported.
        if (interval == 0) {
            return;
        }

        // Example: a 1 s span with 45 frames gives fps 45 and an expected 59 frames, so
        // droppedRatio is 14/59, about 0.24.
        fps = (int) (frameCount / interval);
        fps = fps > 60 ? 60 : fps;

        // frameCount is never negative, so a zero expected count lands here and the division below
        // never divides by zero.
        if (frameCount >= convertDuration) {
            droppedRatio = 0f;
        } else {
            droppedRatio = (float) (convertDuration - frameCount) / convertDuration;
        }

        // 生成结果，上报数据
        if (shouldReport() && listener != null) {
            // The listener gets this object, not a copy, so its fields change if it is later reset
            // or fed more frames.
            listener.onStatsUpdated(this);
        }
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
    public SparseArray<Short> getFrameBuckets() {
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


}
