/*
 * Maps three letter grades to TrafficPriority delay-level values, from the high level for S down
 * to the low level for B.
 */
package com.alrivik.sanxia.priority;

import com.uc.sanxia.TrafficPriority;

public enum WebPriority {

    S("S", TrafficPriority.DELAY_LEVEL_HIGH.priority()),
    A("A", TrafficPriority.DELAY_LEVEL_NORMAL.priority()),
    B("B", TrafficPriority.DELAY_LEVEL_LOW.priority());


    private final String mMsg;
    private final int mPriority;

    WebPriority(String msg, int priority) {
        mMsg = msg;
        mPriority = priority;
    }

    /**
     * Finds the grade for a priority value by scanning the constants in declaration order, so the
     * first constant with a matching value wins. Any value that no constant holds falls back to S.
     */
    static WebPriority fromPriority(int priority) {
        for (WebPriority e : values()) {
            if (e.priority() == priority) {
                return e;
            }
        }
        return S;
    }

    public String msg() {
        return mMsg;
    }

    public int priority() {
        return mPriority;
    }

}
