/*
 * Sends share-table statistics for the handler when run. First comes a share-table show report
 * with the page's image urls, whether cancelable is set and the success flag given at
 * construction. When the handler config has a table-add config, an extra share-table-add exposure
 * event with the handler's entry follows.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ShareTableStatRunnable implements Runnable {

    public final /* synthetic */ DefaultShareExportHandler handler;
    /**
     * Fixed at construction, so it reflects the result when the runnable was created, not when it
     * runs.
     */
    public final /* synthetic */ boolean isSuccess;

    public /* synthetic */ ShareTableStatRunnable(DefaultShareExportHandler defaultShareExportHandler, boolean z) {
        this.handler = defaultShareExportHandler;
        this.isSuccess = z;
    }

    @Override
    public final void run() {
        boolean success = this.isSuccess;
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        defaultShareExportHandler.getClass();
        // Any exception, such as from a null data source or null page data, is caught and dropped;
        // it also skips the exposure event that follows.
        try {
            Boolean cancelable = defaultShareExportHandler.mViewModel.getCancelable().getValue();
            VisualResultStats.reportShareTableShow(
                    defaultShareExportHandler.mBizName,
                    defaultShareExportHandler.mHandlerConfig.getStatParams(),
                    defaultShareExportHandler.mHandlerConfig.getDataSource().getPageData().getImageUrls(),
                    cancelable == Boolean.TRUE,
                    success);
            if (defaultShareExportHandler.mHandlerConfig.getTableAddConfig() != null) {
                String bizName = defaultShareExportHandler.mBizName;
                Map<String, String> statParams = defaultShareExportHandler.mHandlerConfig.getStatParams();
                String entry = defaultShareExportHandler.mEntry;
                StatEvent event = StatEvent.create(
                        "page_visual_result",
                        "share_table_add_show",
                        SpmUtils.build("visual", "result", "share_table_add", "show"));
                Map<String, String> params =
                        VisualResultStats.buildStatParams(bizName, statParams, null);
                // The entry is added to the params built for this event before sending; a null
                // entry is put as null.
                params.put("entry", entry);
                StatAgent.statExposure(event, params);
            }
        } catch (Exception unused) {
        }
    }
}
