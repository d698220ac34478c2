/*
 * Abstract base for one traceroute run that records the target, hop limit, reach status and
 * timing, and renders them as a text report. startTrace here only stores the host and hop limit
 * and stamps the start time, so a subclass calls it first and then fills mTargetIp,
 * mCanonicalName, mIsReached, mReachedTtl, mIsUnknownHost and mStopMills as results arrive.
 * getTraceSummary reads those fields together with the subclass's getRouters list to build the
 * report.
 */
package com.uc.base.net.unet.diag.traceroute;

import android.os.SystemClock;

import java.util.List;

/**
 * traceroute interface
 * 
 */
public abstract class Traceroute {
    protected String mTargetIp;
    protected String mCanonicalName;
    protected String mHostOrIp;
    protected int mMaxHops;

    /**
     * Volatile so that a write from one thread is seen by readers such as isReached on another
     * thread.
     */
    protected volatile boolean mIsReached;
    protected boolean mIsUnknownHost;

    protected long mStartMills;
    protected long mStopMills;
    protected int mReachedTtl;

    public interface Callback {
        void onTraceInfo(Traceroute traceroute, String traceInfoLine, String routerIp, int ttl, int costMills);

        void onEnd(Traceroute traceroute, boolean isReached);
    }

    public abstract void stopTrace();

    public String getCanonicalName() {
        // Falls back to the host or IP passed to startTrace while no canonical name has been
        // learned.
        return (mCanonicalName != null) ? mCanonicalName : mHostOrIp;
    }

    public abstract List<String> getRouters();

    public String getTraceSummary() {
        StringBuilder sb = new StringBuilder(2 * 1024);
        String name = getCanonicalName();
        sb.append("traceroute to ").append(name).append(" (")
                .append(mTargetIp).append("), ").append(mMaxHops)
                .append(" hops max\r\n");
        // An unknown host replaces the per-hop lines, so getRouters is not called in that case.
        if (mIsUnknownHost) {
            sb.append("unknown host\r\n");
        } else {
            List<String> routers = getRouters();
            for (int i = 0; i < routers.size(); i++) {
                sb.append(routers.get(i));
                sb.append("\r\n");
            }
        }
        sb.append("----------------------------------\r\n");
        if (mIsReached) {
            sb.append("traceroute success to: ").append(mTargetIp)
                    .append(" hops:").append(mReachedTtl);
        } else {
            sb.append("traceroute failed, hops:").append(mMaxHops);
        }
        // Both stamps come from SystemClock.uptimeMillis, e.g. start 1000 and stop 4200 print test
        // cost:3200ms.
        sb.append(" test cost:").append(mStopMills - mStartMills)
                .append("ms");
        return sb.toString();
    }

    public boolean isReached() {
        return mIsReached;
    }

    public boolean isUnknownHost() {
        return mIsUnknownHost;
    }

    public void startTrace(final String hostOrIp, final int maxHops,
            long timeout, final Callback callback) {
        mHostOrIp = hostOrIp;
        mMaxHops = maxHops;
        // uptimeMillis is monotonic and ignores wall-clock changes, so the later difference with
        // mStopMills is a real duration.
        mStartMills = SystemClock.uptimeMillis();
    }
}
