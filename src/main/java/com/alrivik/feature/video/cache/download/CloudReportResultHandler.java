package com.alrivik.feature.video.cache.download;

import cloud.fendalix.CloudReport;

/**
 * A {@link CloudReport.ReportCallback} that takes the report's answer: the server's code and
 * message, or -1 when the request failed.
 */
public interface CloudReportResultHandler extends CloudReport.ReportCallback {
    void onResult(int code, String message);
}
