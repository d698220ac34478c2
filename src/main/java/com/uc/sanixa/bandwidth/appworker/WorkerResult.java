package com.uc.sanixa.bandwidth.appworker;

/**
 * Result of a bundle load; the rel argument is not stored. success stays false unless set.
 */
public class WorkerResult {
    WorkerResult(String rel) {
    }

    private String path;

    private long loadTime;

    private boolean success;

    public String getPath() {
        return path;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
