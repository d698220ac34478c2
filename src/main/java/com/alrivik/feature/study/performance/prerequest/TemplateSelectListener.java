package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

/**
 * Pre-detect chain step after detection (PreDetectResolver): stamps when the detection answered
 * (slot 0, uptime) and the rotation it ran with (slot 1) into the shared array, and passes the
 * optional detect result on unchanged.
 */
public final class TemplateSelectListener implements io.reactivex.functions.Function {

    public final long[] startTimeInfo;

    public final int mode;

    public TemplateSelectListener(long[] startTimeInfo, int mode) {
        this.startTimeInfo = startTimeInfo;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        startTimeInfo[0] = SystemClock.uptimeMillis();
        startTimeInfo[1] = mode;
        return obj;
    }
}
