/*
 * Keeps counters that can only be set through Builder2, plus a timeline of durations. recordStart
 * stamps the start with SystemClock.elapsedRealtime. Each recordEnd appends the gap since that
 * start, or -1 if no start was recorded, followed by a comma. getTimelineText returns that list
 * without its final comma.
 */
package app.stats.timing;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本类支持记录耗时统计时间线信息
 */
public class TimingRecorder {
    /**
     * 总数
     */
    private int totalCount;
    /**
     * 错误数
     */
    private int errorCount;

    /**
     * 成功数
     */
    private int successCount;

    /**
     * 正在执行数
     */
    private AtomicInteger activeCount;

    /**
     * 时间线信息
     */
    private String timeline = "";

    /**
     * 最近的开始时间
     */
    private long lastStartTime;

    /**
     * 最近的结束时间
     */
    private long lastEndTime;

    /**
     * 已结束标识
     */
    private boolean finished;

    public int getTotalCount() {
        return totalCount;
    }

    private void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    private void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    private void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * Returns the live AtomicInteger, so callers change the count in place. It is null unless
     * Builder2.activeCount was called.
     */
    public AtomicInteger getActiveCount() {
        return activeCount;
    }

    private void setActiveCount(AtomicInteger activeCount) {
        this.activeCount = activeCount;
    }

    public String getTimelineText() {
        if (TextUtils.isEmpty(timeline)) {
            return "0";
        }

        // Strips the trailing comma, so "250,400," becomes "250,400". An empty timeline gives "0".
        return timeline.substring(0, timeline.length() - 1);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * 记录耗时点
     */
    public void recordEnd() {
        lastEndTime = SystemClock.elapsedRealtime();
        // lastStartTime is never reset, so after one start at 1000 ms, ends at 1250 and 1400
        // append "250," and then "400,".
        if (lastStartTime == 0) {
            // 错误耗时
            timeline += -1 + ",";
        } else {
            // 正常耗时
            timeline += (lastEndTime - lastStartTime) + ",";
        }
    }

    /**
     * 记录开始点
     */
    public void recordStart() {
        // Overwrites any earlier start, so only the latest start is measured.
        lastStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * build returns the same instance every time, so calling a setter after build also changes
     * recorders already built.
     */
    public static class Builder2 {
        private TimingRecorder timing = new TimingRecorder();

        public Builder2 totalCount(int totalCount) {
            timing.setTotalCount(totalCount);
            return this;
        }

        public Builder2 errorCount(int errorCount) {
            timing.setErrorCount(errorCount);
            return this;
        }

        public Builder2 successCount(int successCount) {
            timing.setSuccessCount(successCount);
            return this;
        }

        public Builder2 activeCount(int count) {
            timing.setActiveCount(new AtomicInteger(count));
            return this;
        }


        public TimingRecorder build() {
            return timing;
        }
    }
}
