/*
 * Sends one save_cloud_success StatAgent event on page_visual_result, with the common params built
 * from the handler's business name and its config stat params.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import app.scan.visualresult.VisualResultStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.Map;

/**
 * 存云端成功埋点任务
 */
public final class SaveCloudSuccessStatTask implements Runnable {
    public final AbsShareExportHandler handler;

    public SaveCloudSuccessStatTask(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        BaseExportHandler handler = this.handler;
        // Exceptions from building or sending the event are caught and dropped, so a stats failure
        // does not propagate out of run.
        try {
            String mBizName = handler.mBizName;
            Map config = handler.mHandlerConfig.getStatParams();
            StatAgent.onEvent(StatEvent.create("page_visual_result",
                    "save_cloud_success", SpmUtils.joinWithDots("visual", "result", "save_cloud", "success"))
                    , VisualResultStats.buildStatParams(mBizName, config, null));
        } catch (Exception e) {
        }
    }
}
