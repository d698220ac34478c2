package com.alrivik.webcore.stat;

import runtime.AppRuntimeState;

/**
 * Timing of one web core load (start and end, in ms) for the load statistics, and the kinds of link that
 * start a web load.
 */
public class WebCoreStatBean {

    public enum Type {
        QKLINK
    }

    private long loadStartTime;
    private long loadEndTime;

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    /** Whether this run is the first one after a fresh install. */
    public boolean getNewInstall() {
        return AppRuntimeState.isNewInstall();
    }
}
