/*
 * Reacts to an observed value by sending one click statistic. Whenever the value is non-null, it
 * builds a check-file click event for the visual result page and sends it with stat params built
 * from the handler's biz name and its config's stat params.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class CheckFileClickObserver implements Observer {

    /**
     * Handler whose biz name and handler config supply the statistic's parameters; both are read
     * on every change, so the latest values are used.
     */
    public final /* synthetic */ AbsShareExportHandler handler;

    public /* synthetic */ CheckFileClickObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        BaseExportHandler baseExportHandler = this.handler;
        // Only whether a value is present matters; its content is never read.
        if (obj != null) {
            String bizName = baseExportHandler.mBizName;
            Map statParams = baseExportHandler.mHandlerConfig.getStatParams();
            StatAgent.statClick(
                    StatEvent.create("page_visual_result", "check_file_click",
                            SpmUtils.build("visual", "result", "check_file", "click")),
                    VisualResultStats.buildStatParams(bizName, statParams, null));
        } else {
            baseExportHandler.getClass();
        }
    }
}
