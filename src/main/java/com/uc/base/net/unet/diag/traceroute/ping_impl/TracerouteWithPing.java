/*
 * Runs a traceroute by sending ping probes with increasing TTL, TEST_COUNT_PER_TTL per hop, each
 * through its own PingCmdImpl on DiagnosticThreadPool, and groups the results by hop. startTrace
 * issues probes for each TTL up to the hop limit and adds them to mTestCount, stopping early once
 * a reply has already reached the target. onPingResult runs on the probe threads: it stores each
 * result in its hop slot, updates the inherited Traceroute fields, forwards a trace line and
 * checks for completion. Counters and mRouters are guarded by the instance lock, and onEnd is
 * posted once, after all issued probes have reported.
 */
package com.uc.base.net.unet.diag.traceroute.ping_impl;

import android.os.SystemClock;

import com.uc.base.net.unet.NetLog;
import com.uc.base.net.unet.diag.DiagnosticThreadPool;
import com.uc.base.net.unet.diag.traceroute.Traceroute;

import java.util.ArrayList;
import java.util.List;

/**
 * implemented with ping program of Android
 * 
 */
public class TracerouteWithPing extends Traceroute implements Ping.Callback {

    private static final String TAG = "NetDiag_TraceroutePing";

    public static final int TEST_COUNT_PER_TTL = 3;
    public static final int MAX_HOPS = 64;
    
    /**
     * Index ttl-1 holds every probe result for that TTL; a null slot means no probe at that TTL
     * has reported yet.
     */
    PingResults[] mRouters = new PingResults[MAX_HOPS];
    private int mHops = 0;
    private Traceroute.Callback mCallback;
    private int mTestCount = 0;
    private int mResultCount = 0;
    private boolean mIsEndNotified = false;
    private boolean mIsAllIssued = false;
    
    /**
     * One TTL will be ping TEST_COUNT_PER_TTL times
     *
     */
    public static class PingResults {
        private List<Ping.PingResult> pingResults = new ArrayList<Ping.PingResult>();

        public void addResult(Ping.PingResult result) {
            pingResults.add(result);
        }

        public boolean isReached() {
            for (Ping.PingResult result : pingResults) {
                if (result.isReached) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The first result will be as the result of this ttl, the remains just
         * display cost time.(only for success)
         */
        @Override
        public String toString() {
            // A slot is created only when a result is added, so index 0 exists; e.g. results 8ms,
            // timeout and 9ms print the first result's line followed by " 9ms".
            String summary = pingResults.get(0).toString();
            if (pingResults.size() > 1) {
                for (int i = 1; i < pingResults.size(); i++) {
                    if (pingResults.get(i).isSuccess) {
                        summary += " " + pingResults.get(i).costTime + "ms";
                    }
                }
            }
            return summary;
        }
    }

    private void notifyOnEnd(final boolean result) {
        // Posted with no delay, so onEnd runs on the pool instead of inside the lock held by the
        // caller.
        DiagnosticThreadPool.get().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onEnd(TracerouteWithPing.this, result);
            }
        }, 0);
    }

    @Override
    public List<String> getRouters() {
        List<String> routers = new ArrayList<String>();
        synchronized (this) {
            // Lists hops up to the hop limit, prints seq=n * for a hop with no result, and stops
            // after the first hop that reached the target.
            for (int i = 0; i < mHops; i++) {
                PingResults r = mRouters[i];
                if (r == null) {
                    routers.add("seq=" + (i + 1) + " * ");
                } else {
                    routers.add(r.toString());
                }
                if (r != null && r.isReached()) {
                    break;
                }
            }
        }
        return routers;
    }

    @Override
    public void onPingResult(Ping ping, Ping.PingResult result) {
        synchronized (this) {
            if (mIsEndNotified) { // While onEnd has been notified, no more onTraceInfo callbacks can be triggered
                return;
            }
            // The first result sets the target IP and name, and later results do not overwrite
            // them.
            if (mTargetIp == null) {
                mTargetIp = result.pingHostIp;
            }
            if (mCanonicalName == null) {
                mCanonicalName = result.pingHostCanonicalName;
            }
            // Overwritten by every result, so it reflects the most recent probe.
            mIsUnknownHost = result.isUnknownHost;
            mResultCount++;
            // startTrace issues TTLs from 1 to mHops, which is at most MAX_HOPS, so pos stays
            // inside mRouters.
            int pos = result.ttl - 1;
            if (mRouters[pos] == null) {
                mRouters[pos] = new PingResults();
            }
            mRouters[pos].addResult(result);
    
            // mReachedTtl keeps the TTL of the first result to arrive that reached the target,
            // which may not be the lowest TTL because probes finish out of order.
            if (!mIsReached) {
                if (result.isReached) {
                    mIsReached = true;
                    mReachedTtl = result.ttl;
                }
            }
            NetLog.d(TAG, "trace:" + result.toString());
            mCallback.onTraceInfo(TracerouteWithPing.this, result.toString(),
                    result.routerIp, result.ttl, result.costTime);
            // Checked on every result so that the last one to arrive can end the trace once all
            // probes have been issued.
            notifyEndIfDone();
        }
        
    }

    /** Signals the end once, after every probe has been issued and has reported. */
    private void notifyEndIfDone() {
        // E.g. 4 TTLs issued give mTestCount 12, and the 12th result ends the trace.
        if (!mIsEndNotified && mIsAllIssued && mResultCount == mTestCount) {
            mStopMills = SystemClock.uptimeMillis();
            notifyOnEnd(mIsReached);
            mIsEndNotified = true;
        }
    }

    @Override
    public void startTrace(final String hostOrIp, int maxHops,
            final long timeout, final Traceroute.Callback callback) {
        super.startTrace(hostOrIp, maxHops, timeout, callback);
        mCallback = callback;
        // Zero or negative selects the default, and larger values are clamped, e.g. 100 becomes
        // 64.
        maxHops = (maxHops <= 0) ? MAX_HOPS : maxHops;
        mHops = Math.min(maxHops, MAX_HOPS);
        final int testCountPerTtl = TEST_COUNT_PER_TTL;
        for (int ttl = 1; ttl <= mHops; ttl++) {
            // No more TTLs are issued once an earlier probe has reached the target; mTestCount
            // grows only for TTLs actually issued, so the completion count matches the probes
            // sent.
            synchronized (this) {
                if (mIsReached) {
                    break;
                }
                mTestCount += testCountPerTtl;
            }
            for (int i = 0; i < testCountPerTtl; i++) {
                final Ping ping = new PingCmdImpl();
                // The tag records the probe's index within its TTL, from 0 to 2.
                ping.setTag(i);
                final int ttlFinal = ttl;
                DiagnosticThreadPool.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // asyn is false because this runnable already runs on the pool.
                        ping.start(hostOrIp, ttlFinal, timeout, TracerouteWithPing.this, false);
                    }
                });
            }
        }
        // Done under the lock because every probe may already have reported before issuing
        // finished; then no further onPingResult will come, so the end must be signalled here.
        synchronized (this) {
            mIsAllIssued = true;
            notifyEndIfDone();
        }
    }

    @Override
    public void stopTrace() {
        // no implementation
    }
}
