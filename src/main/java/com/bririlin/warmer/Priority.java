/*
 * Ranks warm-up requests; fromMap matches each constant's int value against the priority number in
 * a message, with 0 for IMMEDIATELY.
 */
package com.bririlin.warmer;

public enum Priority {
    IMMEDIATELY(0),
    HIGH(1),
    LOW(2);

    private int mValue;
    Priority(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
