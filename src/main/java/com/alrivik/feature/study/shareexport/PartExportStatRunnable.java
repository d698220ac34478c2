/*
 * Reports a part-export click statistic when run. The event parameters come from the handler's
 * business name and its config's stat parameters.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class PartExportStatRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public PartExportStatRunnable(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;

        Map<String, String> buildStatParams =
                VisualResultStats.buildStatParams(handler.mBizName, handler.mHandlerConfig.getStatParams(), null);
        // The page, event name and spm segments are constants, so every run reports the same event
        // and only the parameters vary with the handler.
        StatEvent create = StatEvent.create("page_visual_result", "part_export_click", SpmUtils.joinWithDots("visual", "result", "part_export", "click"));
        StatAgent.onEvent(create, buildStatParams);
    }
}
