package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.resultpage.ResultExportTracker;

/**
 * Carries the result page's export tracker (if the export started from a result page session)
 * into the ShareExportManager that CameraJsapiShareExportHandler builds.
 */
public class ExportTrackerHolder {
    public ResultExportTracker tracker;
}
