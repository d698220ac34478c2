// Stand-in for the maker's analytics SDK (not served by any registry): the clock used in log lines, the device clock; no
// server time is given to it here, so the offset stays 0 and the clock counts as not adjusted.
package com.alibaba.analytics.core.logbuilder;

public class TimeStampAdjustMgr {
    private static final TimeStampAdjustMgr INSTANCE = new TimeStampAdjustMgr();
    private volatile long mOffset;
    private volatile boolean mAdjusted;

    public static TimeStampAdjustMgr h() {
        return INSTANCE;
    }

    /** The corrected current time in milliseconds. */
    public long f() {
        return System.currentTimeMillis() + mOffset;
    }

    /** Whether a server time has corrected the clock. */
    public boolean e() {
        return mAdjusted;
    }

    /** A device time stamp (milliseconds as text) corrected by the offset; the corrected now when it is not a number. */
    public long g(String deviceMillis) {
        try {
            return Long.parseLong(deviceMillis.trim()) + mOffset;
        } catch (RuntimeException e) {
            return f();
        }
    }
}
