/*
 * Runs one ping probe by launching an external process from a stored command format filled with
 * the TTL and host, then parsing its text output into a PingResult. startImpl validates the host,
 * starts the process and posts a TimeoutRunnable to DiagnosticThreadPool with the timeout as
 * delay. It then reads the output on the current thread through ReadPingResultRunnable. The reader
 * and the timeout task race under the instance lock: whichever first sets its flag (mPingFinished
 * or mIsTimeouted) reports, and the other skips its callback. PingCmdParser turns the output into
 * flags, which parsePingResult copies into the result.
 */
package com.uc.base.net.unet.diag.traceroute.ping_impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.NetLog;
import com.uc.base.net.unet.diag.DiagnosticThreadPool;
import com.uc.base.net.unet.diag.DiagnosticUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * implemented with ping program of Android
 * 
 * 
 */
public class PingCmdImpl extends Ping {
    private static final String TAG = "NetDiag_PingCmdImpl";

    /**
     * Accepts dot-separated labels of 1 to 63 letters or digits with inner hyphens, so dotted IPv4
     * addresses also pass, while a host with spaces or other separators cannot add extra arguments
     * to the command line.
     */
    private static Pattern hostPattern = Pattern
            .compile("^([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])(\\.([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))*$");
    /**
     * Turned into a String and used as a String.format pattern, with the TTL as its integer
     * argument followed by the host.
     */
    private final static byte[] commandFormat = {112, 105, 110, 103, 32, 45,
            99, 32, 49, 32, 45, 116, 32, 37, 100, 32, 37, 115};
    /**
     * Both flags are guarded by the instance lock: the reader sets mPingFinished when output is
     * complete, and the timeout task sets mIsTimeouted when it fires first.
     */
    private boolean mPingFinished = false;
    private boolean mIsTimeouted = false;
    private TimeoutRunnable mTimeoutRunnable;
    private ReadPingResultRunnable mReadRunnable;
    private PingCmdParser mParser = new PingCmdParser();

    public static boolean isValidHostOrIp(String hostOrIp) {
        try {
            // A null host makes matcher throw, which is caught here and reported as invalid.
            return hostPattern.matcher(hostOrIp).matches();
        } catch (Exception e) {
            return false;
        }
    }

    class ReadPingResultRunnable implements Runnable {

        private Process mPingProcess;
        private Callback mCallback;
        private long mStartMills;
        private int mTtl;

        ReadPingResultRunnable(Process process, Callback callback, int ttl,
                               long mills) {
            mPingProcess = process;
            mCallback = callback;
            mStartMills = mills;
            mTtl = ttl;
        }

        @Override
        public void run() {
            try {
                // Skips all work if the timeout task has already fired and reported.
                synchronized (PingCmdImpl.this) {
                    if (mIsTimeouted) {
                        return;
                    }
                }
                //read the ping result from the pipeline
                StringBuilder sb = new StringBuilder();
                DiagnosticUtils.readToBuffer(sb, mPingProcess.getInputStream());
                // The end time is taken right after reading, so costTime covers the span from
                // process start until the output was read.
                long endMills = SystemClock.uptimeMillis();
                // Some failures print only to the error stream; falling back to it gives the
                // parser whatever the process printed.
                if (sb.length() == 0) {
                    //if standard input no data, try standard error
                    NetLog.d(TAG, "stdin no data, try stderr");
                    DiagnosticUtils
                            .readToBuffer(sb, mPingProcess.getErrorStream());
                }
                // Checked again because the timeout may have fired during the read; setting
                // mPingFinished and removing the pending timeout here stops the timeout task from
                // also reporting.
                synchronized (PingCmdImpl.this) {
                    if (mIsTimeouted) {
                        return;
                    }
                    mPingFinished = true;
                    DiagnosticThreadPool.get().removeRunnableForPost(
                            mTimeoutRunnable);
                }
                // costTime replaces the 0 left by parsePingResult, e.g. start 1000 and end 1045
                // give 45.
                PingResult result = parsePingResult(mTtl, sb.toString());
                result.costTime = (int) (endMills - mStartMills);
                // A throwing callback is swallowed so that the outer catch does not treat it as a
                // ping failure and report a second result.
                try {
                    mCallback.onPingResult(PingCmdImpl.this, result);
                } catch (Throwable e) {
                    // no implementation
                }
                NetLog.d(TAG, "PingCmdImpl end cost:" + result.costTime + " end:"
                        + result.pingHostIp + " ttl:" + result.ttl
                        + " unreach:" + result.unReachable);
            } catch (Throwable e) {
                NetLog.e(TAG, "ping failed, exp:" + e.getMessage());
                // A failure is reported only if the timeout task has not already reported for this
                // probe.
                synchronized (PingCmdImpl.this) {
                    if (!mIsTimeouted) {
                        int costMills = (int) (SystemClock.uptimeMillis() - mStartMills);
                        mCallback.onPingResult(
                                PingCmdImpl.this,
                                PingResult.createFailedResult("error:"
                                        + e.getMessage(), mTtl, costMills));
                    }
                }
            } finally {
                // After a timeout, the timeout task has already destroyed the process, so it is
                // destroyed here only otherwise.
                if (!mIsTimeouted) {
                    try {
                        mPingProcess.destroy();
                    } catch (Throwable e) {
                        // no implementation
                    }
                }
            }
        }

    }

    private PingResult parsePingResult(int ttl, String result) {
        PingResult router = new PingResult();
        router.ttl = ttl;

        // Empty output is treated as unreachable, with isSuccess left false.
        if (TextUtils.isEmpty(result)) {
            router.unReachable = true;
            return router;
        }
        // Parser fields accumulate and are not reset here; TracerouteWithPing creates a new
        // PingCmdImpl for each probe.
        mParser.parse(result);

        // A probe counts as successful when an intermediate router sent a TTL-exceeded reply or
        // the target itself answered.
        router.isSuccess = (mParser.isExceeded || mParser.isReached);
        router.pingHostIp = mParser.pingHostIP;
        router.routerIp = mParser.routerIp;
        router.pingHostCanonicalName = mParser.pingHostCanonicalName;
        router.isReached = mParser.isReached;
        router.routerCanonicalName = mParser.routerCanonicalName;
        router.unReachable = mParser.isUnReachable;
        router.isUnknownHost = mParser.isUnKnownHost;
        return router;
    }

    @Override
    public void start(final String hostOrIp, final int ttl, final long timeout,
            final Callback callback, boolean asyn) {
        // With asyn false the caller blocks for the whole probe, because startImpl reads the
        // output on its own thread.
        if (asyn) {
            DiagnosticThreadPool.get().execute(new Runnable() {
                @Override
                public void run() {
                    startImpl(hostOrIp, ttl, timeout, callback);
                }
            });
        } else {
            startImpl(hostOrIp, ttl, timeout, callback);
        }
    }

    /**
     * Posted with the timeout as delay; if the reader has not finished by then, it marks the probe
     * timed out, reports a timeout result and destroys the process.
     */
    class TimeoutRunnable implements Runnable {
        private Process mProcess;
        private Callback mCallback;
        private long mStartMills;
        private int mTtl;

        TimeoutRunnable(Process process, Callback callback, int ttl, long mills) {
            mProcess = process;
            mCallback = callback;
            mStartMills = mills;
            mTtl = ttl;
        }

        @Override
        public void run() {
            // The lock makes checking mPingFinished and setting mIsTimeouted one step from the
            // reader's point of view.
            synchronized (PingCmdImpl.this) {
                if (!mPingFinished) {
                    NetLog.d(TAG, "ping timeout");
                    mIsTimeouted = true;
                    int costMills = (int) (SystemClock.uptimeMillis() - mStartMills);
                    mCallback.onPingResult(
                            PingCmdImpl.this,
                            PingResult.createTimeoutResult("timeout",
                                    mTtl, costMills));
                    try {
                        mProcess.destroy();
                    } catch (Throwable exp) {
                        // no implementation
                    }
                }
            }
        }

    }

    public void startImpl(String hostOrIp, int ttl, long timeout,
                          Callback callback) {
        // An invalid host is reported as an unknown host with cost 0, and no process is started.
        if (!isValidHostOrIp(hostOrIp)) {
            PingResult result = PingResult.createFailedResult(
                    "error invalid host or IP:" + hostOrIp, ttl, 0);
            result.isUnknownHost = true;
            callback.onPingResult(PingCmdImpl.this, result);
            return;
        }
        String cmd = String.format(Locale.US, new String(commandFormat),
                ttl, hostOrIp);
        NetLog.d(TAG, "PingCmdImpl start:" + hostOrIp + " ttl:" + ttl
                + " timeout:" + timeout + " tid:"
                + Thread.currentThread().getName());
        long mills = SystemClock.uptimeMillis();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            if (process == null) {
                callback.onPingResult(PingCmdImpl.this,
                        PingResult.createFailedResult("ping start failed", ttl,
                                0));
                return;
            }
            // The timeout is scheduled before reading so that it can fire while the read below is
            // still in progress.
            mTimeoutRunnable = new TimeoutRunnable(process, callback, ttl, mills);
            DiagnosticThreadPool.get().post(mTimeoutRunnable, timeout);
            mReadRunnable = new ReadPingResultRunnable(process, callback, ttl,
                    mills);
            // run is called directly, so the reading happens on this thread rather than on the
            // pool.
            mReadRunnable.run();
        } catch (Throwable e) {
            // Covers exec failures; when exec itself throws, no timeout has been posted yet.
            callback.onPingResult(
                    PingCmdImpl.this,
                    PingResult.createFailedResult(
                            "error:" + e.getMessage(),
                            ttl,
                            (int) (SystemClock.uptimeMillis() - mills)));
        }
    }

}
