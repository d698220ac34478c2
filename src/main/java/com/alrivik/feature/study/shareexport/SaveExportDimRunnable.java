/*
 * Reports the export click with the selected page names and records how many were selected as the
 * trace's dim_4 dimension.
 */
package com.alrivik.feature.study.shareexport;

import app.scan.visualresult.VisualResultStats;

import java.util.List;

public final class SaveExportDimRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public SaveExportDimRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        DefaultShareExportHandler handler = this.handler;
        // Any exception ends the report silently; reporting comes first, so a failure there or a
        // null list leaves dim_4 unset.
        try {
            List<String> selectedNames = handler.mHandlerConfig.getProvider().getExportParams().selectedNames;
            VisualResultStats.reportExportClick(handler.mBizName, handler.mHandlerConfig.getStatParams(), handler.mExportType.first, selectedNames);
            handler.mTrace.putDimension("dim_4", String.valueOf(selectedNames.size()));
        } catch (Exception e) {
            // ignore
        }
    }
}
