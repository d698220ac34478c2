// Stand-in for com.uc.hook.TrafficQueryTask of the maker's traffic-hook library; the query itself
// is native and is not made here.
package com.uc.hook;

public class TrafficQueryTask implements Runnable {
    private final TrafficManager mManager;
    private final String mTag;
    private final boolean mFlag;
    private final long mTimeMs;
    private final TrafficQueryCallback mCallback;

    public TrafficQueryTask(TrafficManager manager, String tag, boolean flag, long timeMs, TrafficQueryCallback callback) {
        mManager = manager;
        mTag = tag;
        mFlag = flag;
        mTimeMs = timeMs;
        mCallback = callback;
    }

    @Override
    public void run() {
    }
}
