package com.alibaba.android.onescheduler;

public enum DelayType {
    ONE(1),
    FIXED_RATE(2),
    FIXED_DELAY(3);

    private int value;

    DelayType(int value) {
        this.value = value;
    }

    /**
     * Get a DelayType instance by a int value
     *
     * @param value int value
     * @return DelayType
     */
    public static DelayType fromValue(int value) {

        for (DelayType delayType : DelayType.values()) {
            if (delayType.getValue() == value) {
                return delayType;
            }
        }

        // Unknown values fall back to ONE rather than failing, so a stored value from an
        // unrecognised source still yields a single delayed run.
        return ONE;
    }

    public int getValue() {
        return value;
    }
}
