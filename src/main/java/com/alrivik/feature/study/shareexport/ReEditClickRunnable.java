/*
 * Reports a re-edit click statistic on the visual result page, with stat params built from the
 * handler's business name and its config headers, both read when the task runs.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ReEditClickRunnable implements Runnable {
    public final AbsShareExportHandler handler;

    public ReEditClickRunnable(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The assignment compiles only because AbsShareExportHandler is a BaseExportHandler.
        BaseExportHandler handler = this.handler;
        String bizName = handler.mBizName;
        Map headers = handler.mHandlerConfig.getHeaders();
        StatAgent.onEvent(StatEvent.create("page_visual_result", "re_edit_click", SpmUtils.build("visual", "result", "re_edit", "click")), VisualResultStats.buildStatParams(bizName, headers, null));
    }
}
