package com.alibaba.android.onescheduler;

/**
 * Task priority; declared from low to high, so a larger ordinal runs first (the group scheduler
 * sorts by compareTo, highest first).
 */
public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2);

    private final int mValue;

    Priority(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** The priority with this value; NORMAL for an unknown value. */
    public static Priority fromValue(int value) {
        for (Priority p : values()) {
            if (p.mValue == value) {
                return p;
            }
        }
        return NORMAL;
    }
}
