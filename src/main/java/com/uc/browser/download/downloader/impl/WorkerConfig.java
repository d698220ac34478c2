/*
 * Holds three per-worker switches that WorkerCreator copies into every new worker and snapshots
 * before each change.
 */
package com.uc.browser.download.downloader.impl;

/**
 * download worker's config instance.
 */

public class WorkerConfig implements Cloneable {
    // worker 下载时是否使用源URL
    public boolean useOriginalUrl = false;

    // worker 下载时是否带referrer
    public boolean useReferrer = true;

    // 请求是否使用Native层Proxy
    public boolean useProxy = true;

    /**
     * A shallow copy is complete here because every field is a boolean.
     */
    @Override
    protected WorkerConfig clone() {
        try {
            return (WorkerConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
