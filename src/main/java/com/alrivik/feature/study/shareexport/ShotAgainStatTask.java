/*
 * Reports a shot-again click stat using the handler's biz name and config headers; an exception
 * while reading them or sending is caught and dropped, and then nothing is reported.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ShotAgainStatTask
implements Runnable {
    public final AbsShareExportHandler handler;

    public ShotAgainStatTask(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void run() {
        BaseExportHandler baseExportHandler = this.handler;
        try {
            // Unlike SaveCloudStatTask, a single try covers both the field reads and the send.
            String bizName = baseExportHandler.mBizName;
            Map headers = baseExportHandler.mHandlerConfig.getHeaders();
            StatAgent.onClick(StatEvent.create("page_visual_result", "shot_again_click", SpmUtils.build("visual", "result", "shot_again", "click")), VisualResultStats.buildStatParams(bizName, headers, null));
        }
        catch (Exception exception) {}
    }
}
