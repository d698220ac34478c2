/*
 * Millisecond min and max pair for one duration mode; the empty constructor leaves both at 0.
 */
package com.alrivik.feature.evvevel.push.api.entity;

public class AlohaDuration {
    public long minTimeMs;
    public long maxTimeMs;

    public AlohaDuration() {
    }

    public AlohaDuration(long minTime, long maxTime) {
        minTimeMs = minTime;
        maxTimeMs = maxTime;
    }
}
