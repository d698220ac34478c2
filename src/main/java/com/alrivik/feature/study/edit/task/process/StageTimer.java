/*
 * Records wall-clock start and end times per integer stage id in two maps and answers duration and
 * interval questions from them. Marks may arrive in any order, and marking a stage again
 * overwrites its earlier time. Negative results mean a mark is missing, so callers must check for
 * -1 or -2 before using a value.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.CallSuper;

import java.util.LinkedHashMap;

public class StageTimer {

    /**
     * LinkedHashMap keeps stages in the order they were first marked; marking a stage again does
     * not move it.
     */
    private final LinkedHashMap<Integer, Long> endTimes = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, Long> startTimes = new LinkedHashMap<>();

    @CallSuper
    protected long getStartTime(int stage) {
        Long startTime = startTimes.get(stage);
        if (startTime == null) {
            return -1;
        }
        return startTime;
    }

    @CallSuper
    protected long getEndTime(int stage) {
        Long endTime = endTimes.get(stage);
        if (endTime == null) {
            return -1;
        }
        return endTime;
    }

    @CallSuper
    protected void markStart(int stage) {
        startTimes.put(stage, System.currentTimeMillis());
    }

    @CallSuper
    protected void markEnd(int stage) {
        endTimes.put(stage, System.currentTimeMillis());
    }

    /**
     * Returns -1 when the end mark is missing and -2 when only the start is missing. Otherwise the
     * result is end minus start clamped at 0.
     */
    @CallSuper
    protected long getDuration(int stage) {
        Long endTime = endTimes.get(stage);
        Long startTime = startTimes.get(stage);
        if (endTime == null) {
            return -1;
        }
        if (startTime == null) {
            return -2;
        }
        return Math.max(0, endTime - startTime);
    }

    @CallSuper
    protected long getInterval(int fromStage, int toStage) {
        if (fromStage == toStage) {
            return getDuration(fromStage);
        }
        LinkedHashMap<Integer, Long> endTimes = this.endTimes;
        Long fromAllTime = endTimes.get(fromStage);
        if (fromAllTime == null) {
            return -1;
        }
        Long toAllTime = endTimes.get(toStage);
        if (toAllTime == null) {
            return -2;
        }
        return toAllTime - fromAllTime;
    }
}
