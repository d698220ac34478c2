/*
 * Defines an abstract single probe that pings a host with a given TTL and delivers one PingResult
 * to a Callback, plus a tag a caller can attach to each instance. PingResult holds flags
 * describing what happened, and two factories build the failure and timeout variants. Its toString
 * turns a result into one report line.
 */
package com.uc.base.net.unet.diag.traceroute.ping_impl;

/**
 * ping implementation
 * 
 */
public abstract class Ping {

    /**
     * ping callback interface
     *
     */
    public interface Callback {
        /**
         * scan result callback, will be callback only once
         * @param refPing instance reference
         * @param result scan result
         */
        void onPingResult(Ping refPing, PingResult result);
    }

    /**
     * ping scan result
     *
     */
    public static class PingResult {
        public boolean isSuccess;
        public boolean isReached;
        public String routerIp;
        public String routerCanonicalName;
        public String pingHostIp;
        public String pingHostCanonicalName;
        public int ttl;
        /**
         * Defaults to "error" so that a result marked unsuccessful without a message still prints
         * something.
         */
        public String errorMessage = "error";
        public int costTime;
        public boolean unReachable;
        public boolean isUnknownHost;
        public boolean isTimeout;

        /**
         * Sets only isSuccess, message, ttl and cost; every other flag keeps its default unless
         * the caller sets it afterwards, so toString falls through to the error message.
         */
        public static PingResult createFailedResult(String errorMessage, int ttl,
                                                    int costTime) {
            PingResult result = new PingResult();
            result.isSuccess = false;
            result.errorMessage = errorMessage;
            result.ttl = ttl;
            result.costTime = costTime;
            return result;
        }

        /**
         * Like the failure factory but with isTimeout set, which toString checks before isSuccess,
         * e.g. ttl 5 prints seq=5 timeout.
         */
        public static PingResult createTimeoutResult(String errorMessage, int ttl,
                                                     int costTime) {
            PingResult result = new PingResult();
            result.isSuccess = false;
            result.isTimeout = true;
            result.errorMessage = errorMessage;
            result.ttl = ttl;
            result.costTime = costTime;
            return result;
        }

        @Override
        public String toString() {
            // Checks run in priority order: unreachable, unknown host, timeout, generic failure,
            // then the success line.
            if (unReachable) {
                return "seq=" + ttl + " unreachable";
            }
            if (isUnknownHost) {
                return "unknown host";
            }
            if (isTimeout) {
                return "seq=" + ttl + " timeout";
            }

            if (!isSuccess) {
                return errorMessage;
            }

            if (routerCanonicalName == null) {
                routerCanonicalName = "";
            }
            return "from " + routerCanonicalName
                    + ((routerCanonicalName.length() > 0) ? " " : "") + "("
                    + routerIp + "): seq=" + ttl + " time=" + costTime + "ms";
        }

    }

    private Object mTag; //private tag container

    /**
     * In PingCmdImpl, asyn true hands the work to DiagnosticThreadPool, while false runs it on the
     * calling thread.
     */
    public abstract void start(String hostOrIp, int ttl, long timeout,
                               Callback callback, boolean asyn);

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
