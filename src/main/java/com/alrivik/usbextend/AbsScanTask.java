package com.alrivik.usbextend;

/**
 * Groups the nested types that callers name as AbsScanTask.*.
 */
public final class AbsScanTask {

    /**
     * Lifecycle states for a scan task; cancelled is distinct from idle so a stopped scan can be told
     * apart from one never started.
     */
    public enum State {
        idle,
        scanning,
        cancelled
    }
}
