/*
 * Per-tracer settings: identifiers written as resource tags, the sampling rate, the default span
 * timeout, forced upload and export settings.
 */
package com.efs.tracing;

public class TraceOptions {
    public String bid;
    public String release;
    public String uid;
    // 采样率
    public double sampleRate = 100;
    // span超时时间，ms
    public int timeoutMillis = 2 * 60 * 1000;
    // 强制上传
    public boolean forceUpload = false;

    public ExportConfig exportConfig = new ExportConfig();

    /**
     * Strings are taken only when non-null, but the numbers, forceUpload and exportConfig (by
     * reference) are always overwritten. Merging options left at their defaults therefore resets
     * these fields.
     */
    public void merge(TraceOptions config) {
        if (config == null) return;
        if (config.bid != null) bid = config.bid;

        if (config.release != null) release = config.release;
        if (config.uid != null) uid = config.uid;
        sampleRate = config.sampleRate;
        timeoutMillis = config.timeoutMillis;
        forceUpload = config.forceUpload;
        exportConfig = config.exportConfig;

    }
}
