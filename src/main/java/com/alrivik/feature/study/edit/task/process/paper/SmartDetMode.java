package com.alrivik.feature.study.edit.task.process.paper;

/**
 * How a smart detection split the page: no usable result, a four-point quad, or two halves split top/bottom or
 * left/right.
 */
public enum SmartDetMode {
    INVALID,
    FOUR_POINTS,
    TOP_BOTTOM,
    LEFT_RIGHT;

    /** The name recorded in stats, e.g. "FOUR_POINTS". */
    public String getName() {
        return name();
    }
}
